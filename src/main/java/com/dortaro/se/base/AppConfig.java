/*
 * Holds static state shared across screens; getCollegeCode returns the current user's college id
 * from AccountHelper.
 */
package com.dortaro.se.base;

import com.dortaro.se.utils.AccountHelper;

public class AppConfig {

    /**
     * 课程资源包的状态，2 为资源包已过期
     */
    public static int NeuIconState;

    public static String getCollegeCode() {
        return AccountHelper.getUser().getCollegeId();
    }
}
