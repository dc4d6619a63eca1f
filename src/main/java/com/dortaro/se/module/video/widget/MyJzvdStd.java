/*
 * Extends the JzvdStd player view with a playback speed picker, replaceable back and URL-change
 * hooks, a switch that blocks horizontal seek swipes, and a VideoStateCallBack for play, pause,
 * completion and progress. The speed flow starts with a tap on tv_speed, which opens a popup below
 * v_top. A row tap calls dealSpeed, which sets the speed on mediaInterface, updates the label and
 * stores the index in jzDataSource.objects[0]. setScreenFullscreen reads that slot back so the
 * label matches on entry, and onStateAutoComplete resets it to 0. That slot is the state shared
 * across screen changes.
 */
package com.dortaro.se.module.video.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.BackClickListener;
import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;
import cn.jzvd.LRVideoChangeUrlListener;

import com.dortaro.se.R;
import com.dortaro.se.utils.Logger;

import java.util.LinkedList;

/**
 * Jzvd的重写类，参考{@link JzvdStd}
 */
public class MyJzvdStd extends JzvdStd {
    private ImageView iv_show_mp3;
    TextView tvSpeed;
    private View v_top;
    private VideoStateCallBack videoStateCallBack;
    /**
     * When false, touchActionMove drops horizontal drags past THRESHOLD unless a volume or
     * brightness gesture is under way, so swiping cannot seek. It is public and defaults to true.
     */
    public boolean isDragLR = true;
    /**
     * Called from changeUrl only while the clarity popup is showing, with the new source's URL
     * index.
     */
    private LRVideoChangeUrlListener lrVideoChangeUrlListener;
    /**
     * When set, the library's own back handling is skipped entirely, so this listener owns
     * whatever back should do.
     */
    private BackClickListener lrBackClickListener;

    public void setLrVideoChangeUrlListener(LRVideoChangeUrlListener lrVideoChangeUrlListener) {
        this.lrVideoChangeUrlListener = lrVideoChangeUrlListener;
    }

    public void setLrBackClickListener(BackClickListener lrBackClickListener) {
        this.lrBackClickListener = lrBackClickListener;
    }

    @Override
    protected void clickBack() {
        if (lrBackClickListener != null) {
            lrBackClickListener.onClickBackBtn();
        } else {
            super.clickBack();
        }
    }

    /**
     * Passes the mediaInterfaceClass this view already holds as the third argument, so a
     * two-argument call keeps that media interface class.
     */
    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        setUp(jzDataSource, screen, mediaInterfaceClass);
    }

    /**
     * CONTAINER_LIST is copied before super runs and the copy is appended afterwards, so the
     * containers recorded before the URL change are present in the list once super has returned.
     */
    @Override
    public void onStatePreparingChangeUrl() {
        LinkedList<ViewGroup> containers = new LinkedList<>(CONTAINER_LIST);
        super.onStatePreparingChangeUrl();
        CONTAINER_LIST.addAll(containers);
    }

    @Override
    public void changeUrl(JZDataSource jzDataSource, long seekToInAdvance) {
        // super switches first; the listener then gets the index read from the passed source.
        super.changeUrl(jzDataSource, seekToInAdvance);
        if (lrVideoChangeUrlListener != null && clarityPopWindow != null && clarityPopWindow.isShowing()) {
            lrVideoChangeUrlListener.changeUrlCallBack(jzDataSource.currentUrlIndex);
        }
    }

    public VideoStateCallBack getVideoStateCallBack() {
        return videoStateCallBack;
    }

    public void setVideoStateCallBack(VideoStateCallBack videoStateCallBack) {
        this.videoStateCallBack = videoStateCallBack;
    }

    LinearLayout popLayout;
    PopupWindow speedPopWindow;
    /**
     * Index 0, 1 or 2, mapped by getSpeedFromIndex to 1x, 1.5x or 2x, and mirrored into
     * jzDataSource.objects[0].
     */
    public int currentSpeedIndex = 0;
    private int tempHeight = -1;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //初始化自定义控件和倍速选择弹窗
    @Override
    public void init(Context context) {
        super.init(context);
        v_top = findViewById(R.id.v_top);
        iv_show_mp3 = findViewById(R.id.iv_show_mp3);
        tvSpeed = findViewById(R.id.tv_speed);
        // tv_speed taps are routed to onClick below, which opens the popup built by
        // initSpeedPopWindow.
        tvSpeed.setOnClickListener(this);
        initSpeedPopWindow();
    }

    /**
     * Builds the popup once from pop_speed_video. Its three rows call dealSpeed with indices 0, 1
     * and 2, and touches outside the popup are allowed to dismiss it.
     */
    public void initSpeedPopWindow() {
        LayoutInflater inflater = (LayoutInflater) jzvdContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_speed_video, null);
        popLayout = view.findViewById(R.id.home);
        TextView tvSpeed1 = view.findViewById(R.id.tv_speed_1);
        TextView tvSpeed2 = view.findViewById(R.id.tv_speed_2);
        TextView tvSpeed3 = view.findViewById(R.id.tv_speed_3);
        // 120 dp wide (converted to pixels), full parent height, and focusable, so the popup takes
        // input while open.
        speedPopWindow = new PopupWindow(view, JZUtils.dip2px(jzvdContext, 120), ViewGroup.LayoutParams.MATCH_PARENT, true);
        speedPopWindow.setContentView(view);
        speedPopWindow.setAnimationStyle(R.style.pop_animation);
        tvSpeed1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSpeed(0);
            }
        });
        tvSpeed2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSpeed(1);
            }
        });
        tvSpeed3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSpeed(2);
            }
        });
        speedPopWindow.setOutsideTouchable(true);

    }

    /**
     * Example: dealSpeed(1) calls setSpeed(1.5f), sets the label to "1.5X" and stores 1 in
     * objects[0]. jzDataSource.objects must already exist with a slot; setScreenFullscreen creates
     * it when absent.
     */
    public void dealSpeed(int index) {
        currentSpeedIndex = index;
        // This is read before setSpeed. When paused, playback is paused again right after the
        // speed change, and the pause callback fires.
        boolean shouldPause = state == STATE_PAUSE;
        mediaInterface.setSpeed(getSpeedFromIndex(currentSpeedIndex));
        if (shouldPause) {
            mediaInterface.pause();
            onStatePause();
        }
        float currentSpeed = getSpeedFromIndex(currentSpeedIndex);
        // Speeds 1 and 2 are written without a decimal, because float concatenation would give
        // "1.0X" and "2.0X"; 1.5 falls through to "1.5X".
        if (currentSpeed == 1) {
            tvSpeed.setText("1X");
        } else if (currentSpeed == 2) {
            tvSpeed.setText("2X");
        } else {
            tvSpeed.setText(currentSpeed + "X");
        }
        // Stored on the data source so the choice survives a screen switch and is read back by
        // setScreenFullscreen.
        jzDataSource.objects[0] = currentSpeedIndex;
        if (speedPopWindow != null) {
            speedPopWindow.dismiss();
        }

    }


    //退出全屏时关闭倍速弹窗并隐藏倍速按钮
    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        if (speedPopWindow != null) {
            speedPopWindow.dismiss();
        }
        tvSpeed.setVisibility(GONE);
    }

    @Override
    public void setScreenFullscreen() {

        // Dismissed before super switches screens, so no popup is left open from the previous
        // layout.
        if (speedPopWindow != null) {
            speedPopWindow.dismiss();
        }

        super.setScreenFullscreen();
        // On versions below API 23 the button stays hidden and no speed can be picked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvSpeed.setVisibility(VISIBLE);
        }
        // A source with no objects gets a one-slot array holding index 0. Otherwise objects[0] is
        // cast to Integer, so it must hold an Integer.
        if (jzDataSource.objects == null) {
            jzDataSource.objects = new Object[]{0};
            currentSpeedIndex = 0;
        } else {
            currentSpeedIndex = (Integer) jzDataSource.objects[0];
        }
        // Index 0 goes straight to "1X"; other indices use the same formatting as dealSpeed.
        if (currentSpeedIndex == 0) {
            tvSpeed.setText("1X");
        } else {
            float currentSpeed = getSpeedFromIndex(currentSpeedIndex);
            if (currentSpeed == 1) {
                tvSpeed.setText("1X");
            } else if (currentSpeed == 2) {
                tvSpeed.setText("2X");
            } else {
                tvSpeed.setText(currentSpeed + "X");
            }
        }
    }

    //显示音频图标
    public void showMp3Icon() {
        iv_show_mp3.setVisibility(VISIBLE);
    }

    //记录全屏和开始按钮的点击，点击倍速按钮时弹出倍速选择窗口
    @Override
    public void onClick(View v) {
        // super runs first so the library's own buttons keep working; the branches below only log
        // or open the speed popup.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fullscreen) {
            Log.i("JZVD", "onClick: fullscreen button");
        } else if (id == R.id.start) {
            Log.i("JZVD", "onClick: start button");
        }
        if (v.getId() == R.id.tv_speed) {
            if(speedPopWindow!=null){
                // The popup hangs below v_top rather than below the tapped button.
                speedPopWindow.showAsDropDown(v_top);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The result of super is ignored and false is always returned; only ACTION_UP on
        // surface_container is inspected, to log which gesture ended.
        super.onTouch(v, event);
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mChangePosition) {
                       Log.i("JZVD","Touch screen seek position");
                    }
                    if (mChangeVolume) {
                       Log.i("JZVD","Touch screen change volume");
                    }
                    break;
            }
        }
        return false;
    }

    // 禁止拖动时，画面上的横向滑动不改变进度（音量、亮度的竖向滑动照旧）
    @Override
    protected void touchActionMove(float x, float y) {
        // A move passes to super if dragging is allowed, a volume or brightness gesture is active,
        // or the horizontal offset from mDownX is still below THRESHOLD. Anything else is dropped,
        // so the library never sees a wide horizontal move.
        if (isDragLR || mChangeVolume || mChangeBrightness || Math.abs(x - mDownX) < THRESHOLD) {
            super.touchActionMove(x, y);
        }
    }

    @Override
    public void startVideo() {
        super.startVideo();
        Log.i("JZVD", "startVideo");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        Log.i("JZVD", "Seek position ");
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        Log.i("JZVD", "goto Fullscreen");
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        Log.i("JZVD", "quit Fullscreen");
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        Log.i("JZVD", "auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        // The callback fires before super here, whereas pause and completion notify after super.
        if (videoStateCallBack != null) {
            videoStateCallBack.OnStart();
        }
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (videoStateCallBack != null) {
            videoStateCallBack.OnPause();
        }
    }

    @Override
    public void onStateError() {
        Logger.i("lr", "erro");
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (videoStateCallBack != null) {
            videoStateCallBack.OnVideoComplete();
        }
        // Only the label, the index and the stored slot return to 1x; mediaInterface.setSpeed is
        // not called here. The slot is written only if objects exists and has at least one
        // element.
        tvSpeed.setText("1X");
        currentSpeedIndex = 0;
        if (jzDataSource != null) {
            if (jzDataSource.objects != null) {
                if (jzDataSource.objects.length > 0) {
                    jzDataSource.objects[0] = 0;
                }
            }
        }
        Log.i("JZVD", "Auto complete");
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        // Forwarded after super with the same progress, position and duration values.
        super.onProgress(progress, position, duration);
        if (videoStateCallBack != null) {
            videoStateCallBack.onProgress(progress, position, duration);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    /**
     * 0 gives 1x, 1 gives 1.5x, 2 gives 2x; any other index falls back to 1x.
     */
    public float getSpeedFromIndex(int index) {
        float speed;
        switch (index) {
            case 0:
                speed = 1F;
                break;
            case 1:
                speed = 1.5F;
                break;
            case 2:
                speed = 2F;
                break;
            default:
                speed = 1F;
                break;

        }
        return speed;
    }
}
