/*
 * Declares an empty class with no fields and no methods.
 */
package com.dortaro.se.module.examine.adapter;

public class ExaminePagerAdapter {
}
