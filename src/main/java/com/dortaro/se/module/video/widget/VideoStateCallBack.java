/*
 * MyJzvdStd calls this on play, pause, completion and each progress update.
 */
package com.dortaro.se.module.video.widget;

public interface VideoStateCallBack {

    void OnStart();

    void OnPause();

    void OnVideoComplete();

    void onProgress(int progress, long position, long duration);
}
