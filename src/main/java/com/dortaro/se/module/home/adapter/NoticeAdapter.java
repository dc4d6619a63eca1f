/*
 * Binds a page of notices to list rows, marking unread rows with a dot and a dark title. Tapping
 * an unread row sends a read-status update. On success the bean is marked read and the list is
 * redrawn. The notice is also removed when the request filters on unread. Course notices
 * additionally post an OnBarrageChangeEvent with the course id. The list is held by reference, so
 * removals here change the caller's list too.
 */
package com.dortaro.se.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.event.OnBarrageChangeEvent;
import com.dortaro.se.module.home.NoticeFragment;
import com.dortaro.se.module.home.bean.NoticeBean;
import com.dortaro.se.module.home.bean.NoticeRequestParam;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 消息列表：点开未读消息即标为已读，课程公告同时让课程列表的角标减一
 */
public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private List<NoticeBean.PageDataDTO> mBean;
    /**
     * The same request object used to load this list. Its content must be set before any row is
     * tapped, because its readStatus decides whether a read notice is removed or only restyled.
     */
    private NoticeRequestParam param;

    public NoticeAdapter(Context context, List<NoticeBean.PageDataDTO> list, NoticeRequestParam param) {
        mContext = context;
        mBean = list;
        this.param = param;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: child views are found once per inflated row, then reused through the
        // view's tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_notice, null);
            holder = new ViewHolder();
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.v_unread = convertView.findViewById(R.id.v_unread);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeBean.PageDataDTO bean = mBean.get(position);
        // Concatenating with an empty string turns a null field into the text "null" instead of
        // throwing.
        holder.tv_title.setText(bean.getNoticeTitle() + "");
        holder.tv_content.setText(bean.getNoticeContent() + "");
        holder.tv_time.setText(bean.getCreateTime() + "");
        // readStatus 0 means unread: the dot is visible and the title is #333333. Any other value
        // hides the dot with INVISIBLE, keeping the row's layout, and greys the title.
        holder.v_unread.setVisibility(bean.getReadStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.tv_title.setTextColor(Color.parseColor(bean.getReadStatus() == 0 ? "#333333" : "#908f8f"));
        // The listener is reattached on every bind, so a recycled row acts on its current bean;
        // taps on read rows do nothing.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getReadStatus() == 0) {
                    sendReadRequest(bean);
                }
            }
        });
        return convertView;
    }

    /**
     * 未读列表里标为已读的消息移出列表，其余列表里只改为已读
     */
    public void sendReadRequest(final NoticeBean.PageDataDTO bean) {
        // No onError override, so on failure only the base handler runs, and the notice stays
        // unread and in the list.
        NeuNetworkRequest.getThis().updReadStatus(bean.getNoticeId(), bean.getNoticeReceiveUserId(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                // The notice is marked read locally only after the server responds, so a failed
                // request never greys the row.
                bean.setReadStatus(1);
                // Under the unread filter (readStatus 0), a read notice no longer belongs in the
                // list and is removed. Under any other filter it stays and is redrawn greyed.
                if (param.getContent().getReadStatus() == 0) {
                    // PageDataDTO does not override equals, so this removes this exact object by
                    // identity.
                    mBean.remove(bean);
                }
                notifyDataSetChanged();
                // Only notices whose type equals NoticeFragment.NOTICECOURSE post the event,
                // carrying 1 and the notice's course id.
                if (bean.getNoticeType() == NoticeFragment.NOTICECOURSE) {
                    EventBus.getDefault().post(new OnBarrageChangeEvent(1, bean.getCourseId()));
                }
            }
        });
    }

    class ViewHolder {
        LinearLayout ll_parent;
        View v_unread;
        TextView tv_title, tv_content, tv_time;
    }
}
