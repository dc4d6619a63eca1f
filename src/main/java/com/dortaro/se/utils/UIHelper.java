/*
 * Static UI helpers: short toasts, empty checks for strings and lists, the app's version name, and
 * a one-second click throttle whose last accepted time is kept in a static field.
 */
package com.dortaro.se.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortaro.se.MyApplication;

import java.util.List;

public class UIHelper {

    private static long lastClickTime;

    public static void showToast(String msg) {
        // Uses the application context, so callers without an Activity can still show a toast.
        showToast(MyApplication.getContext(), msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNullForString(String str) {
        // The literal text "null" counts as empty, the same as null or "".
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static boolean isNullForList(List list) {
        return list == null || list.isEmpty();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    /**
     * @return 距上次点击超过一秒时为 true，可以继续处理
     */
    public static boolean isFastClick() {
        // uptimeMillis counts from boot and is not changed by wall-clock adjustments.
        long now = SystemClock.uptimeMillis();
        // If the last accepted click was at 5000 ms, a click at 5600 returns false and leaves
        // lastClickTime unchanged, while one at 6000 returns true and becomes the new mark.
        if (now >= lastClickTime && now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
