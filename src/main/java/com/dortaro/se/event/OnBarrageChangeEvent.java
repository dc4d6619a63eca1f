/*
 * Event object pairing an action code with a string of data.
 */
package com.dortaro.se.event;

public class OnBarrageChangeEvent {
    public int mMethod;
    public String data;

    public OnBarrageChangeEvent(int mMethod, String data) {
        this.mMethod = mMethod;
        this.data = data;
    }
}
