package com.dortaro.se.module.videoexamine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortaro.se.module.videoexamine.bean.VideoRequestBean;

import java.util.List;

public class VideoResultItemAdapter extends BaseAdapter {

    public VideoResultItemAdapter(Context context, List<VideoRequestBean> list) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
