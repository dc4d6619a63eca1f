/*
 * Keeps the application context in a static field. At startup it can point every
 * NetWorkToolsClient base address at another server, taken from the se.server system property,
 * before calling NetWorkToolsClient.init. When the property is null or empty, the addresses are
 * left as they are.
 */
package com.dortaro.se;

import android.app.Application;
import android.content.Context;

import com.dortaro.se.net.NetWorkToolsClient;

public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
        // 后台地址的设置：se.server 替换 NetWorkToolsClient 中每个地址的主机部分
        String server = System.getProperty("se.server");
        if (server != null && !server.isEmpty()) {
            NetWorkToolsClient.API_URL = replaceHost(NetWorkToolsClient.API_URL, server);
            NetWorkToolsClient.BaseUrl = replaceHost(NetWorkToolsClient.BaseUrl, server);
            NetWorkToolsClient.BaseUrlpre = replaceHost(NetWorkToolsClient.BaseUrlpre, server);
            NetWorkToolsClient.BasePreviewURL = replaceHost(NetWorkToolsClient.BasePreviewURL, server);
            NetWorkToolsClient.BaseImgURL = replaceHost(NetWorkToolsClient.BaseImgURL, server);
            NetWorkToolsClient.BaseVideo = replaceHost(NetWorkToolsClient.BaseVideo, server);
            NetWorkToolsClient.BaseLiveUrl = replaceHost(NetWorkToolsClient.BaseLiveUrl, server);
        }
        NetWorkToolsClient.init(this);
    }

    private static String replaceHost(String url, String server) {
        return url.replaceFirst("^https?://[^/]+", server);
    }
}
