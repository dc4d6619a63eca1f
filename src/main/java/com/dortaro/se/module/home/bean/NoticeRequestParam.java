/*
 * Request body for loading notices: a page number and size plus a content filter of college, user,
 * notice type and read status. Only readStatus can be read back, which NoticeAdapter uses to
 * decide whether a notice read in the list is removed.
 */
package com.dortaro.se.module.home.bean;

public class NoticeRequestParam {
    private int pageNo;
    private int pageSize;
    /**
     * Null until setContent is called, and NoticeAdapter reads it whenever a notice is marked
     * read.
     */
    private ContentDTO content;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ContentDTO getContent() {
        return content;
    }

    public void setContent(ContentDTO content) {
        this.content = content;
    }

    public static class ContentDTO {
        private String collegeId;
        private String userId;
        private int noticeType;
        /**
         * With 0 the loaded list is the unread one, and NoticeAdapter removes rows from it once
         * they are read; other values only restyle the row.
         */
        private int readStatus;

        public void setCollegeId(String collegeId) {
            this.collegeId = collegeId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }
    }
}
