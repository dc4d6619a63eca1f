/*
 * Event object carrying an action code in mMethod and an integer state.
 */
package com.dortaro.se.event;

public class NeuPicEvent {
    public int mMethod;
    public int state;

    public NeuPicEvent(int mMethod, int state) {
        this.mMethod = mMethod;
        this.state = state;
    }
}
