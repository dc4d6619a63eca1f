/*
 * Gson target for the openid in the token response; any other JSON fields are ignored.
 */
package com.dortaro.se.wxapi;

public class WxTokenBean {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
