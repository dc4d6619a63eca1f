/*
 * Holds one page of notices plus a total count. NoticeAdapter binds the page items to rows, and it
 * changes only their read status.
 */
package com.dortaro.se.module.home.bean;

import java.util.List;

public class NoticeBean {
    private int total;
    private List<PageDataDTO> pageData;

    public int getTotal() {
        return total;
    }

    public List<PageDataDTO> getPageData() {
        return pageData;
    }

    public static class PageDataDTO {
        /**
         * noticeId and noticeReceiveUserId are sent together by NoticeAdapter.sendReadRequest to
         * mark this notice read.
         */
        private String noticeId;
        private String noticeReceiveUserId;
        private String noticeTitle;
        private String noticeContent;
        /**
         * Compared with NoticeFragment.NOTICECOURSE to decide whether reading this notice posts a
         * course event.
         */
        private int noticeType;
        /**
         * NoticeAdapter treats 0 as unread and sets 1 after a successful read update; it is the
         * only field with a setter.
         */
        private int readStatus;
        private String courseId;
        private String createTime;

        public String getNoticeId() {
            return noticeId;
        }

        public String getNoticeReceiveUserId() {
            return noticeReceiveUserId;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
