/*
 * Event object with an action code; MainActivity logs out when mMethod is 1.
 */
package com.dortaro.se.event;

public class OnBackEvent {
    public int mMethod;

    public OnBackEvent(int mMethod) {
        this.mMethod = mMethod;
    }
}
