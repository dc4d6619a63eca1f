/*
 * Event object with an action code and an id. The two-argument constructor leaves state at 0, and
 * the three-argument one sets it.
 */
package com.dortaro.se.event;

public class OnExamineProcessState {
    public int mMethod;
    public String id;
    public int state;

    public OnExamineProcessState(int mMethod, String id) {
        this.mMethod = mMethod;
        this.id = id;
    }

    public OnExamineProcessState(int mMethod, String id, int state) {
        this.mMethod = mMethod;
        this.id = id;
        this.state = state;
    }
}
