/*
 * Stores one boolean, the service mode, under "state" in the private "service" preferences. It
 * reads false until it is first set, and setting it writes asynchronously through apply.
 */
package com.dortaro.se.utils;

import android.content.Context;

import com.dortaro.se.MyApplication;

/**
 * 登录时选择的服务模式
 */
public class ServiceSelectHelper {

    public static boolean getServiceState() {
        return MyApplication.getContext().getSharedPreferences("service", Context.MODE_PRIVATE).getBoolean("state", false);
    }

    public static void setServiceState(boolean state) {
        MyApplication.getContext().getSharedPreferences("service", Context.MODE_PRIVATE).edit().putBoolean("state", state).apply();
    }
}
