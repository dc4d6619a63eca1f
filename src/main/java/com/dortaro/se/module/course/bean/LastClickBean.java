/*
 * Response holder whose data is one entry pairing an id with a calendar id; both are read-only,
 * with no setters.
 */
package com.dortaro.se.module.course.bean;

public class LastClickBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String id;
        private String calendarId;

        public String getId() {
            return id;
        }

        public String getCalendarId() {
            return calendarId;
        }
    }
}
