/*
 * Callback that hands a clicked course entry to its listener.
 */
package com.dortaro.se.module.course.inter;

import com.dortaro.se.module.course.bean.CourseInfoBean;

public interface CourseClickCallBack {
    void callBack(CourseInfoBean.DataDTO bean);
}
