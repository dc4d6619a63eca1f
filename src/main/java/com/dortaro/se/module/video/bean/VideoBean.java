/*
 * Carries a video's code type and local path as two strings, exposed only through getters.
 */
package com.dortaro.se.module.video.bean;

public class VideoBean {
    private String codeType;
    private String vlocalPath;

    public String getCodeType() {
        return codeType;
    }

    public String getVlocalPath() {
        return vlocalPath;
    }
}
