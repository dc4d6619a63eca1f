/*
 * Response holder whose data carries a single expired flag, read through isExpired.
 */
package com.dortaro.se.module.course.bean;

public class ValidDateBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private boolean expired;

        public boolean isExpired() {
            return expired;
        }
    }
}
