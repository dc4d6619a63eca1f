package com.dortaro.se.module.discuss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.listener.DisscussListener;

import java.util.List;

public class DiscussAdapter extends BaseAdapter {

    public DiscussAdapter(Context context, List<DiscussQuestionBean.PageDataDTO> list, DisscussListener listener) {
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
