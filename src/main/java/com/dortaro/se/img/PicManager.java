/*
 * Static Glide helpers that load images into ImageViews. The path methods first turn a server path
 * into a full address with NetWorkToolsClient.getRealPathUrl. The URL method loads its address as
 * given, and the resource method loads a drawable id. Round variants center-crop and then round
 * the corners by 10 pixels; head variants crop to a circle.
 */
package com.dortaro.se.img;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dortaro.se.net.NetWorkToolsClient;

/**
 * 图片加载：服务器上的路径加上下载地址
 */
public class PicManager {

    public static void LoadLocalResourceImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * The placeholder resource is shown while the image loads.
     */
    public static void LoadPathRoundImage(Context context, String path, ImageView imageView, int placeholder) {
        Glide.with(context).load(NetWorkToolsClient.getRealPathUrl(path)).placeholder(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(10)).into(imageView);
    }

    /**
     * Same as above, without a placeholder.
     */
    public static void LoadPathRoundImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(NetWorkToolsClient.getRealPathUrl(path))
                .transform(new CenterCrop(), new RoundedCorners(10)).into(imageView);
    }

    public static void LoadPathHeadNormalImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(NetWorkToolsClient.getRealPathUrl(path)).circleCrop().into(imageView);
    }

    public static void LoadUrlHeadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }
}
