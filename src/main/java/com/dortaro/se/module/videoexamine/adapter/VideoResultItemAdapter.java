/*
 * Adapts a list of VideoRequestBean answers to numbered cells, one per answer in list order; each
 * cell shows its 1-based position and a background chosen from answerResult. Views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.dortaro.se.module.videoexamine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.module.videoexamine.bean.VideoRequestBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 答题结果：每题一格，答对绿色，答错红色
 */
public class VideoResultItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideoRequestBean> mBean;

    public VideoResultItemAdapter(Context context, List<VideoRequestBean> list) {
        this.mContext = context;
        // The list is kept by reference and must not be null, since getCount calls size on it.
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
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_video_result, null);
            holder = new ViewHolder();
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
            // AutoUtils.auto is applied once per newly inflated view, not on each rebind of a
            // recycled one.
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbers are 1-based: position 0 shows "1".
        holder.tv_num.setText((position + 1) + "");
        // Only answerResult 1 gets the true background; 0, the int default or any other value gets
        // the false one, so a record whose result was never set shows as wrong.
        if (mBean.get(position).getAnswerResult() == 1) {
            holder.tv_num.setBackgroundResource(R.drawable.shape_examine_answer_true);
        } else {
            holder.tv_num.setBackgroundResource(R.drawable.shape_examine_answer_false);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_num;
    }
}
