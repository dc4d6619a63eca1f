/*
 * Carries one notice's id, title, body text and creation time, each kept as a string and exposed
 * through getters only, with no setters or logic.
 */
package com.dortaro.se.module.home.bean;

public class PopNoticeBean {
    private String noticeId;
    private String noticeTitle;
    private String noticeContent;
    private String createTime;

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
