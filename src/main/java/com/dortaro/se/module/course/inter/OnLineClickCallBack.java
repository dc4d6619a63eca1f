/*
 * Declares a one-method callback through which a caller receives a String value.
 */
package com.dortaro.se.module.course.inter;

public interface OnLineClickCallBack {
    public void callBack(String data);
}
