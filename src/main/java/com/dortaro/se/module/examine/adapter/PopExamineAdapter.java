/*
 * Lists attempt numbers for a popup, turning each string in the list into a label of the form
 * 第N次作答. A row is inflated and scaled by AutoUtils only when no recycled view is passed in.
 */
package com.dortaro.se.module.examine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortaro.se.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 作答次数选择："第N次作答"
 */
public class PopExamineAdapter extends BaseAdapter {

    /**
     * Each entry is placed as-is as the N in the label; it is never parsed as a number.
     */
    private List<String> mBean;
    private Context mContext;

    public PopExamineAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mBean = list;
    }

    @Override
    public int getCount() {
        return mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pop_examine, null);
            AutoUtils.auto(convertView);
        }
        ((TextView) convertView.findViewById(R.id.tv_sequence)).setText("第" + mBean.get(position) + "次作答");
        return convertView;
    }
}
