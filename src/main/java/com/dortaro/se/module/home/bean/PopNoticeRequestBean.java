/*
 * Collects a college id, a user id and a list of notice ids for a notice request; it offers
 * setters only and holds no logic.
 */
package com.dortaro.se.module.home.bean;

import java.util.List;

public class PopNoticeRequestBean {
    private String collegeId;
    private String userId;
    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * here.
     */
    private List<String> noticeIds;

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNoticeIds(List<String> noticeIds) {
        this.noticeIds = noticeIds;
    }
}
