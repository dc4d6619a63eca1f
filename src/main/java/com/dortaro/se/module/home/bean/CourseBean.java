/*
 * Holds a response of course groups: data is a list of objects, each holding its own list of
 * courses. Each course carries string ids, names, cover and teacher details, several int codes and
 * a notice count. Every field is read-only except noticeCount, which can be changed in place.
 */
package com.dortaro.se.module.home.bean;

import java.util.List;

public class CourseBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private List<CourseListDTO> courseList;

        public List<CourseListDTO> getCourseList() {
            return courseList;
        }

        /**
         * One course row. String fields not present in the parsed source stay null, and int fields
         * stay 0.
         */
        public static class CourseListDTO {
            /**
             * Ids are strings, so they are compared with equals, as with NoticeBean's courseId,
             * not numerically.
             */
            private String courseId;
            private String courseName;
            private String courseCover;
            private String termId;
            private String termName;
            private String teacherId;
            private String teacherName;
            private String avatar;
            private String collegeId;
            private String classId;
            private String teachingArrangementId;
            /**
             * These int codes are passed through unchanged; this class attaches no meaning to
             * their values.
             */
            private int teachingType;
            private int courseTeachingType;
            private int courseNature;
            private int isEnd;
            /**
             * The only field with a setter, so a displayed count can be updated in the existing
             * bean without reloading the list.
             */
            private int noticeCount;

            public String getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseCover() {
                return courseCover;
            }

            public String getTermId() {
                return termId;
            }

            public String getTermName() {
                return termName;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCollegeId() {
                return collegeId;
            }

            public String getClassId() {
                return classId;
            }

            public String getTeachingArrangementId() {
                return teachingArrangementId;
            }

            public int getTeachingType() {
                return teachingType;
            }

            public int getCourseTeachingType() {
                return courseTeachingType;
            }

            public int getCourseNature() {
                return courseNature;
            }

            public int getIsEnd() {
                return isEnd;
            }

            public int getNoticeCount() {
                return noticeCount;
            }

            public void setNoticeCount(int noticeCount) {
                this.noticeCount = noticeCount;
            }
        }
    }
}
