/*
 * Plain holder with public status, code, message, flag and success fields; it has no logic.
 */
package com.dortaro.se.base;

public class CommonDealBean {
    public int status;
    public int code;
    public String message;
    public String flag;
    public boolean success;
}
