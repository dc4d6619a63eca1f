/*
 * Event object pairing an action code with a string id.
 */
package com.dortaro.se.event;

public class VideoEvent {
    public int mMethod;
    public String id;

    public VideoEvent(int mMethod, String id) {
        this.mMethod = mMethod;
        this.id = id;
    }
}
