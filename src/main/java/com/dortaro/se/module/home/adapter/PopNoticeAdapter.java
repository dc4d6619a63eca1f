/*
 * Shows a read-only list of notices in a popup, one row per bean with title, content and creation
 * time. Each row is inflated once, scaled with AutoUtils and reused through a tagged holder, so
 * findViewById runs only on inflation. Rows have no click handling.
 */
package com.dortaro.se.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.module.home.bean.PopNoticeBean;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 有效期内的通知弹窗：标题、内容、时间
 */
public class PopNoticeAdapter extends BaseAdapter {

    private Context mContext;
    private List<PopNoticeBean> mBean;

    public PopNoticeAdapter(Context context, List<PopNoticeBean> list) {
        mContext = context;
        mBean = list;
    }

    @Override
    public int getCount() {
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself; a position at or beyond the list size throws.
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pop_notice, null);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string shows a null field as the text "null" instead of
        // throwing.
        holder.tv_title.setText(mBean.get(position).getNoticeTitle() + "");
        holder.tv_content.setText(mBean.get(position).getNoticeContent() + "");
        holder.tv_time.setText(mBean.get(position).getCreateTime() + "");
        return convertView;
    }

    class ViewHolder {
        TextView tv_title, tv_content, tv_time;
    }
}
