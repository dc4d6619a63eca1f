/*
 * Resources of a calendar entry, grouped under labels. Each DataDTO pairs a label with its
 * ChildrenDTO items, and each item describes one resource along with its course, calendar, class
 * and learning fields. Most fields are read-only; the few with setters (resource state, learning
 * time and state, and the title and no-data flags) are the ones client code can change after
 * parsing. ChildrenDTO is Serializable, so a single item can travel in an Intent or Bundle, while
 * the enclosing classes cannot.
 */
package com.dortaro.se.module.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoItemBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String label;
        private List<ChildrenDTO> children;

        public String getLabel() {
            return label;
        }

        public List<ChildrenDTO> getChildren() {
            return children;
        }

        /**
         * Lets the group's item list be replaced as a whole after parsing.
         */
        public void setChildren(List<ChildrenDTO> children) {
            this.children = children;
        }

        public static class ChildrenDTO implements Serializable {
            private String id;
            private String resId;
            private String resName;
            private int resType;
            private int docType;
            private int resState;
            private int isAssess;
            private int isDrag;
            private String packageId;
            private String learningTime;
            /**
             * A boxed Integer, so it can be null as well as a number; unboxing a null into an int
             * throws.
             */
            private Integer learningState;
            private String testId;
            private String arrangeId;
            private String calendarId;
            private String calLoc;
            private String teachClassId;
            private String courseId;
            private String teacherId;
            private String collegeId;
            /**
             * showTitle, titleMsg and noData start as false, null and false and change only
             * through their setters.
             */
            private boolean showTitle;
            private String titleMsg;
            private boolean noData;

            public String getId() {
                return id;
            }

            public String getResId() {
                return resId;
            }

            public String getResName() {
                return resName;
            }

            public int getResType() {
                return resType;
            }

            public int getDocType() {
                return docType;
            }

            public int getResState() {
                return resState;
            }

            /**
             * Updates the state in place on this object, so every holder of the same instance sees
             * the new value.
             */
            public void setResState(int resState) {
                this.resState = resState;
            }

            public int getIsAssess() {
                return isAssess;
            }

            public int getIsDrag() {
                return isDrag;
            }

            public String getPackageId() {
                return packageId;
            }

            public String getLearningTime() {
                return learningTime;
            }

            public void setLearningTime(String learningTime) {
                this.learningTime = learningTime;
            }

            public Integer getLearningState() {
                return learningState;
            }

            /**
             * Accepts null, matching the boxed field.
             */
            public void setLearningState(Integer learningState) {
                this.learningState = learningState;
            }

            public String getTestId() {
                return testId;
            }

            public String getArrangeId() {
                return arrangeId;
            }

            public String getCalendarId() {
                return calendarId;
            }

            public String getCalLoc() {
                return calLoc;
            }

            public String getTeachClassId() {
                return teachClassId;
            }

            public String getCourseId() {
                return courseId;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getCollegeId() {
                return collegeId;
            }

            public boolean isShowTitle() {
                return showTitle;
            }

            public void setShowTitle(boolean showTitle) {
                this.showTitle = showTitle;
            }

            public String getTitleMsg() {
                return titleMsg;
            }

            public void setTitleMsg(String titleMsg) {
                this.titleMsg = titleMsg;
            }

            public boolean isNoData() {
                return noData;
            }

            public void setNoData(boolean noData) {
                this.noData = noData;
            }
        }
    }
}
