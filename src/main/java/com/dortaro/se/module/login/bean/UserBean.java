/*
 * Holds the logged-in user's profile fields and access token, as parsed from the login response;
 * it implements Serializable, and userAuth is the only field with a setter.
 */
package com.dortaro.se.module.login.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String userId;
    private String loginCode;
    private String realName;
    private String sysCode;
    private String collegeId;
    private String collegeName;
    private String roles;
    private String avatar;
    private String accessToken;
    /**
     * As an int, userAuth reads 0 when never set; saveUser overwrites it with the cached user's
     * value.
     */
    private int userAuth;

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getSysCode() {
        return sysCode;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public String getRoles() {
        return roles;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(int userAuth) {
        this.userAuth = userAuth;
    }
}
