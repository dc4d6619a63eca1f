/*
 * Response holder whose data is a single string, exposed read-only.
 */
package com.dortaro.se.module.course.bean;

public class PackageBean {
    private String data;

    public String getData() {
        return data;
    }
}
