/*
 * Event object pairing an action code with a string of data.
 */
package com.dortaro.se.event;

public class OnUpdateUserEvent {
    public int mMethod;
    public String data;

    public OnUpdateUserEvent(int mMethod, String data) {
        this.mMethod = mMethod;
        this.data = data;
    }
}
