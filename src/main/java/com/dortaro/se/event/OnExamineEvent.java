/*
 * Event object pairing an action code with a list position.
 */
package com.dortaro.se.event;

public class OnExamineEvent {
    public int mMethod;
    public int position;

    public OnExamineEvent(int mMethod, int position) {
        this.mMethod = mMethod;
        this.position = position;
    }
}
