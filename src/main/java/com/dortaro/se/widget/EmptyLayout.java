/*
 * A FrameLayout holding a centered TextView that fills it, hidden when created. setErrorType shows
 * the layout for 1 and hides it for any other value, and setErrorMessage sets the text.
 */
package com.dortaro.se.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 空数据的提示：1 显示提示，4 隐藏
 */
public class EmptyLayout extends FrameLayout {

    private final TextView tv_error;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv_error = new TextView(context);
        tv_error.setGravity(Gravity.CENTER);
        addView(tv_error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // GONE also removes the layout from the parent's measuring, so a hidden layout takes no
        // space.
        setVisibility(GONE);
    }

    public void setErrorType(int type) {
        setVisibility(type == 1 ? VISIBLE : GONE);
    }

    public void setErrorMessage(String msg) {
        tv_error.setText(msg);
    }
}
