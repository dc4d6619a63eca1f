/*
 * Holds one user's profile fields, and is Serializable so it can be put into a Bundle or an Intent
 * extra. userId, realName, sysCode and the college fields have getters only. Email, mobile, avatar
 * and openId have setters, so those can be changed in the existing object.
 */
package com.dortaro.se.module.home.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java computes a default one from the class's shape.
 */
public class MineBean implements Serializable {
    private String userId;
    private String realName;
    private String sysCode;
    private String email;
    private String mobile;
    private String avatar;
    private String openId;
    private String collegeId;
    private String collegeName;

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getSysCode() {
        return sysCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public String getCollegeName() {
        return collegeName;
    }
}
