/*
 * Response holder whose data is a list of interaction entries, each with an instance id, a title
 * and integer codes for interaction type, attendance type and joined state.
 */
package com.dortaro.se.module.course.bean;

import java.util.List;

public class InteractBean {
    /**
     * Null until populated; no setter exists.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String instanceId;
        private int interactType;
        private String title;
        private int attendanceType;
        private int joined;

        public String getInstanceId() {
            return instanceId;
        }

        public int getInteractType() {
            return interactType;
        }

        public String getTitle() {
            return title;
        }

        public int getAttendanceType() {
            return attendanceType;
        }

        public int getJoined() {
            return joined;
        }
    }
}
