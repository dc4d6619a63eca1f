/*
 * Serializable holder for an answer type, a back point stored as a long and a list of
 * VideoRequestBean, with plain getters and setters and no logic; being Serializable lets it be put
 * into an Intent or Bundle.
 */
package com.dortaro.se.module.videoexamine.bean;

import java.io.Serializable;
import java.util.List;

public class VideoTranslateBean implements Serializable {
    private int answerType;
    private long backPoint;
    private List<VideoRequestBean> videoRequestBeanList;

    public long getBackPoint() {
        return backPoint;
    }

    public void setBackPoint(long backPoint) {
        this.backPoint = backPoint;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public List<VideoRequestBean> getVideoRequestBeanList() {
        return videoRequestBeanList;
    }

    public void setVideoRequestBeanList(List<VideoRequestBean> videoRequestBeanList) {
        this.videoRequestBeanList = videoRequestBeanList;
    }
}
