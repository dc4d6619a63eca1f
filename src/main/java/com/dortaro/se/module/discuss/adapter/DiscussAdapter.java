/*
 * List adapter for a page of discussion questions: each row shows the author, time, text, an
 * optional image and the reply and like counts. A delete link appears only on rows whose question
 * user id equals the signed-in user's id. Confirming the dialog sends the delete request, and on
 * success the listener's finishDel is called so the owner can reload. The adapter keeps the
 * caller's list reference, so changes to that list appear once the adapter is notified.
 */
package com.dortaro.se.module.discuss.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.ErrorDealBean;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.listener.DisscussListener;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.dialog.AlertDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 讨论列表：自己发起的讨论可以删除
 */
public class DiscussAdapter extends BaseAdapter {

    private Context mContext;
    private List<DiscussQuestionBean.PageDataDTO> mBean;
    private DisscussListener listener;
    /**
     * Holder of the row bound most recently; getView overwrites it on every call, so it is only
     * meaningful within one call.
     */
    private ViewHolder holder;

    public DiscussAdapter(Context context, List<DiscussQuestionBean.PageDataDTO> list, DisscussListener listener) {
        this.mContext = context;
        this.mBean = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list shows zero rows.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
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
        // Child views are looked up and cached only for a newly inflated row; recycled rows reuse
        // the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_discuss, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.iv_pic = convertView.findViewById(R.id.iv_pic);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.tv_del = convertView.findViewById(R.id.tv_del);
            convertView.setTag(holder);
            // Applied once per inflated row, not again when the row is reused.
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DiscussQuestionBean.PageDataDTO bean = mBean.get(position);
        holder.tv_name.setText(bean.getQuestionUserName());
        holder.tv_time.setText(bean.getCreateTime());
        holder.tv_content.setText(bean.getQuestionContent());
        // A recycled row may still show an earlier image, so the view is hidden or shown
        // explicitly for every row.
        if (UIHelper.isNullForString(bean.getQuestionResourcePath())) {
            holder.iv_pic.setVisibility(View.GONE);
        } else {
            holder.iv_pic.setVisibility(View.VISIBLE);
            PicManager.LoadPathRoundImage(mContext, bean.getQuestionResourcePath(), holder.iv_pic);
        }
        // For 3 replies and 12 likes this reads "回复 3    点赞 12".
        holder.tv_count.setText("回复 " + bean.getReplyCount() + "    点赞 " + bean.getLikeCount());
        // Set in both directions on every bind, because a recycled row may last have shown one of
        // the user's own questions.
        if (AccountHelper.getUser().getUserId().equals(bean.getQuestionUserId())) {
            holder.tv_del.setVisibility(View.VISIBLE);
        } else {
            holder.tv_del.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so that it captures this row's bean, not the
        // bean the view first showed.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(mContext).builder().setTitle("提示").setMsg("确定删除这条讨论吗？")
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendDelRequest(bean.getQuestionId());
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
        return convertView;
    }

    /**
     * Deletes by question id with no progress dialog. On success the listener is told, and on
     * failure the server message is shown if the error text parses.
     */
    private void sendDelRequest(String questionId) {
        NeuNetworkRequest.getThis().delQuestion(questionId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("删除成功");
                // Nothing is removed locally; the row stays until the owner reloads or changes the
                // list.
                listener.finishDel();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ErrorDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), ErrorDealBean.class);
                if (bean != null) {
                    UIHelper.showToast(bean.getMessage());
                }
            }
        });
    }

    class ViewHolder {
        TextView tv_name, tv_time, tv_content, tv_count, tv_del;
        ImageView iv_pic;
    }
}
