/*
 * Wraps a single resource record log id under a data object; getData returns null when no data was
 * set.
 */
package com.dortaro.se.module.video.bean;

public class ResRecordIDBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String resRecordLogId;

        public String getResRecordLogId() {
            return resRecordLogId;
        }
    }
}
