/*
 * Declares no fields or methods, so it carries no data as shown.
 */
package com.dortaro.se.module.barrage.bean;

public class BarrageReuqest {
}
