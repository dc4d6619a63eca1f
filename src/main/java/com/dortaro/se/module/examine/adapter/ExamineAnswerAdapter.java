package com.dortaro.se.module.examine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortaro.se.module.examine.bean.ExamineInfoBean;

import java.util.List;

public class ExamineAnswerAdapter extends BaseAdapter {

    public ExamineAnswerAdapter(Context context, List<ExamineInfoBean.DataDTO> list, boolean isShow) {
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
