/*
 * Holds only a message; InteractDialog parses error text into it and shows getMessage().
 */
package com.dortaro.se.base;

public class ErrorDealBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
