/*
 * Declares an empty class with no fields and no methods.
 */
package com.dortaro.se.module.forget.bean;

public class ForgetBean {
}
