/*
 * Response page of discussion questions: total is the overall count and pageData holds the entries
 * on this page. Each entry has ids, text, an optional resource path, the author, the creation time
 * and the reply and like counts.
 */
package com.dortaro.se.module.discuss.bean;

import java.util.List;

public class DiscussQuestionBean {
    private int total;
    private List<PageDataDTO> pageData;

    public int getTotal() {
        return total;
    }

    public List<PageDataDTO> getPageData() {
        return pageData;
    }

    public static class PageDataDTO {
        private String questionId;
        private String questionContent;
        /**
         * The discussion adapter shows an image only when UIHelper.isNullForString rejects this
         * path.
         */
        private String questionResourcePath;
        private String questionUserId;
        private String questionUserName;
        /**
         * Shown as-is, so its format is whatever the response holds.
         */
        private String createTime;
        private int replyCount;
        private int likeCount;

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public String getQuestionResourcePath() {
            return questionResourcePath;
        }

        public String getQuestionUserId() {
            return questionUserId;
        }

        public String getQuestionUserName() {
            return questionUserName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public int getLikeCount() {
            return likeCount;
        }
    }
}
