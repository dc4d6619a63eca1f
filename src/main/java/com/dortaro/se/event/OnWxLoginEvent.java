/*
 * Event object pairing an action code with an openid string.
 */
package com.dortaro.se.event;

public class OnWxLoginEvent {
    public int mMethod;
    public String openid;

    public OnWxLoginEvent(int mMethod, String openid) {
        this.mMethod = mMethod;
        this.openid = openid;
    }
}
