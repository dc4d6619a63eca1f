/*
 * Request parameter for a paged question query. Page number and size sit at the top level, and a
 * content object holds the filters: class, college, course, arrangement, type and user ids, plus a
 * question text. Most fields can only be written through setters; only content, arrangementId and
 * userId can be read back.
 */
package com.dortaro.se.module.discuss.bean;

public class DiscussAllQuestionParam {
    private int pageNo;
    private int pageSize;
    /**
     * Null until setContent is called; callers set filters on a ContentDTO and attach it here.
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
        private String classId;
        private String collegeId;
        private String courseId;
        private String questionContent;
        private String arrangementId;
        /**
         * An integer code with no constants defined here; it defaults to 0 until set.
         */
        private int type;
        private String userId;
        private String questionUserId;

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setCollegeId(String collegeId) {
            this.collegeId = collegeId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        public String getArrangementId() {
            return arrangementId;
        }

        public void setArrangementId(String arrangementId) {
            this.arrangementId = arrangementId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setQuestionUserId(String questionUserId) {
            this.questionUserId = questionUserId;
        }
    }
}
