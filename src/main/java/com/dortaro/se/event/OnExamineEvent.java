package com.dortaro.se.event;

public class OnExamineEvent {
    public int mMethod;
    public int postion;

    public OnExamineEvent(int mMethod, int postion) {
        this.mMethod = mMethod;
        this.postion = postion;
    }
}
