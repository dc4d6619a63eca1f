/*
 * Holds a single string under data, read through one getter.
 */
package com.dortaro.se.module.examine.bean;

public class ExamineStartBean {
    private String data;

    public String getData() {
        return data;
    }
}
