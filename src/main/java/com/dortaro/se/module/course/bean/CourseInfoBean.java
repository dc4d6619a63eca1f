/*
 * Parsed reply holding a course's calendar entries. Each DataDTO is read-only apart from two
 * client-side fields: showItem, which CourseInfoActivity checks before opening the interaction
 * dialog, and defineBean, which can hold the entry's grouped resources.
 */
package com.dortaro.se.module.course.bean;

import java.util.List;

public class CourseInfoBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String calendarId;
        private String calendarName;
        private String arrangeId;
        private String courseId;
        private int living;
        private int count;
        /**
         * Has a setter so it can change after parsing; it is false until set.
         */
        private boolean showItem;
        private CourseInfoItemBean defineBean;

        public String getCalendarId() {
            return calendarId;
        }

        public String getCalendarName() {
            return calendarName;
        }

        public String getArrangeId() {
            return arrangeId;
        }

        public String getCourseId() {
            return courseId;
        }

        public int getLiving() {
            return living;
        }

        public int getCount() {
            return count;
        }

        public boolean isShowItem() {
            return showItem;
        }

        public void setShowItem(boolean showItem) {
            this.showItem = showItem;
        }

        public CourseInfoItemBean getDefineBean() {
            return defineBean;
        }

        public void setDefineBean(CourseInfoItemBean defineBean) {
            this.defineBean = defineBean;
        }
    }
}
