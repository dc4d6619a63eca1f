/*
 * Wraps a college list response: data holds one DataDTO per college with its id, name and display
 * id, all read through getters.
 */
package com.dortaro.se.module.login.bean;

import java.util.List;

public class CollegeBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String collegeId;
        private String collegeName;
        /**
         * Registration sends this display id alongside the college id.
         */
        private String collegeDisplayId;

        public String getCollegeId() {
            return collegeId;
        }

        public String getCollegeName() {
            return collegeName;
        }

        public String getCollegeDisplayId() {
            return collegeDisplayId;
        }
    }
}
