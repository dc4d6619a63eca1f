/*
 * Event object with an action code and a long value; the one-argument constructor leaves data at
 * 0.
 */
package com.dortaro.se.event;

public class OnVideoTestBackEvent {
    public int mMethod;
    public long data;

    public OnVideoTestBackEvent(int mMethod) {
        this.mMethod = mMethod;
    }

    public OnVideoTestBackEvent(int mMethod, long data) {
        this.mMethod = mMethod;
        this.data = data;
    }
}
