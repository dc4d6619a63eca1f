// Stands in for autolayout's AutoUtils (com.zhy.autolayout), which no registry serves: sizes given in pixels of a
// 750-px-wide design are scaled to the screen's width.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {
    private static final int DESIGN_WIDTH = 750;

    public static void auto(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = getPercentWidthSize(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(getPercentWidthSize(mlp.leftMargin), getPercentWidthSize(mlp.topMargin),
                        getPercentWidthSize(mlp.rightMargin), getPercentWidthSize(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentWidthSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentWidthSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * screenWidth() / DESIGN_WIDTH);
        }
    }

    public static int getPercentWidthSize(int val) {
        // Every size is scaled by width against a fixed 750, unlike autolayout, which reads the
        // design width and height from the manifest and scales heights by screen height.
        return val * screenWidth() / DESIGN_WIDTH;
    }

    private static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
