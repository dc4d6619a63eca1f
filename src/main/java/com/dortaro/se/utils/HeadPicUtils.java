/*
 * Maps a role code to a default avatar drawable: 3 gives the teacher icon and any other value the
 * student icon.
 */
package com.dortaro.se.utils;

import com.dortaro.se.R;

public class HeadPicUtils {

    /**
     * 默认头像：3 教师，4 学生
     */
    public static int getResource(int role) {
        return role == 3 ? R.drawable.icon_head_teacher : R.drawable.icon_head_student;
    }
}
