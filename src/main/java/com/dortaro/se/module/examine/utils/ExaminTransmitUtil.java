/*
 * Keeps one exam paper in a lazily created, process-wide instance, so one screen can set it and
 * another can read it without passing it through an intent.
 */
package com.dortaro.se.module.examine.utils;

import com.dortaro.se.module.examine.bean.ExamineInfoBean;

/**
 * 在答题页和答题卡之间传递试卷
 */
public class ExaminTransmitUtil {

    /**
     * Built on the first getThis call; the held paper stays until it is set again or the process
     * ends.
     */
    private static ExaminTransmitUtil _instance;
    private ExamineInfoBean examineInfoBean;

    public static ExaminTransmitUtil getThis() {
        if (_instance == null)
            _instance = new ExaminTransmitUtil();
        return _instance;
    }

    public ExamineInfoBean getExamineInfoBean() {
        return examineInfoBean;
    }

    public void setExamineInfoBean(ExamineInfoBean examineInfoBean) {
        this.examineInfoBean = examineInfoBean;
    }
}
