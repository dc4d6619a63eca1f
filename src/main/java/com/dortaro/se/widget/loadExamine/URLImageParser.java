/*
 * Supplies the images found in HTML shown in a TextView. getDrawable returns an empty
 * LevelListDrawable at once while Glide loads the source. When the image is ready, it is added as
 * level 1, both drawables are sized to its intrinsic size, the level is switched, and the same
 * text is set again so the TextView lays out and draws with the image.
 */
package com.dortaro.se.widget.loadExamine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 题目 HTML 中的图片：先占位，加载完成后刷新文字
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public URLImageParser(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                drawable.addLevel(1, 1, resource);
                // Html reserves space from the returned drawable's bounds, which stay empty until
                // this line sets them.
                drawable.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                drawable.setLevel(1);
                // Setting the same text again makes the TextView measure and draw its spans once
                // more, so the now-sized image appears.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return drawable;
    }
}
