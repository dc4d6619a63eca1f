/*
 * Reports connectivity from the active network as an int: 0 when it is connected, and 1 when there
 * is none or it is not connected.
 */
package com.dortaro.se.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * @return 1 没有网络，0 有网络
     */
    public static int getNetWorkStart(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, a case the next line treats as no
        // network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 0 : 1;
    }
}
