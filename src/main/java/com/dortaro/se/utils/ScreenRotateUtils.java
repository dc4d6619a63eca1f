/*
 * Wraps an OrientationEventListener built on the application context and forwards known device
 * angles to a single callback. getInstance keeps one instance and rebuilds it only when the
 * application context changes. start enables the sensor callbacks and stop disables them, so
 * callers must pair the two calls. The callback can be set before or after start, and events that
 * arrive while it is null are dropped.
 */
package com.dortaro.se.utils;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 监听手机的旋转角度
 */
public class ScreenRotateUtils {

    private static ScreenRotateUtils instance;
    private final Context context;
    private final OrientationEventListener eventListener;
    private OrientationChangeListener listener;

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }

    private ScreenRotateUtils(Context context) {
        this.context = context;
        eventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN, as when the device lies flat, is dropped; the other values
                // are angles from 0 to 359.
                if (listener != null && orientation != ORIENTATION_UNKNOWN) {
                    listener.orientationChange(orientation);
                }
            }
        };
    }

    public static ScreenRotateUtils getInstance(Context context) {
        // The check compares against the application context, so passing any Activity reuses the
        // instance, and the instance never holds the Activity itself.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ScreenRotateUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        // Replaces any earlier callback, so only the latest one receives angles.
        this.listener = listener;
    }

    public void start(Activity activity) {
        eventListener.enable();
    }

    public void stop() {
        eventListener.disable();
    }
}
