/*
 * Renders a list of course calendar entries as expandable rows, each with a name, an optional
 * live-class entry and an unread-count badge. Tapping a collapsed header (or calling showItem)
 * clears the showItem flag on every entry and sets it on the chosen one; tapping an expanded
 * header collapses it. Either way, sendRequest then fetches or reuses that entry's sections.
 * sendRequest flattens the sections' children into the shared realChildrenDTOList and calls
 * notifyDataSetChanged. The rebind makes getView attach a new CourseInfoItemAdapter over that list
 * to each expanded row.
 */
package com.dortaro.se.module.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.course.bean.CourseInfoBean;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.inter.CourseClickCallBack;
import com.dortaro.se.module.course.inter.OnLineClickCallBack;
import com.dortaro.se.module.home.utils.NetLogUtils;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CourseInfoAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the showItem flags and cached defineBean that this adapter
     * sets on entries are visible to whoever owns the list.
     */
    private List<CourseInfoBean.DataDTO> mBean;
    private Context mContext;
    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the row bound most
     * recently; the click listeners do not read it.
     */
    private ViewHolder holder;
    private String mTeachClassId;
    private String mUserId;
    private CourseClickCallBack courseClickCallBack;
    /**
     * One list shared by every CourseInfoItemAdapter created here; sendRequest clears and refills
     * it, so at any moment it holds the children of the entry requested last.
     */
    private List<CourseInfoItemBean.DataDTO.ChildrenDTO> realChildrenDTOList = new ArrayList<>();
    private String realTermId;
    private String teachingArrangementId;
    private OnLineClickCallBack onLineClickCallBack;
    private int historyState;
    private String teacherId;
    private String collegeId;
    private String courseId;//公共上报部分
    public CourseInfoAdapter(Context mContext, String mTeachClassId, String mUserId,
                             List<CourseInfoBean.DataDTO> mBean, String realTermId,
                             String teachingArrangementId, int historyState, String teacherId,
                             String collegeId, String courseId) {
        this.mBean = mBean;
        this.mContext = mContext;
        this.mTeachClassId = mTeachClassId;
        this.mUserId = mUserId;
        this.realTermId = realTermId;
        this.teachingArrangementId = teachingArrangementId;
        this.historyState = historyState;
        this.teacherId = teacherId;
        this.collegeId = collegeId;
        this.courseId = courseId;
    }

    public void setCourseClickCallBack(CourseClickCallBack courseClickCallBack) {
        this.courseClickCallBack = courseClickCallBack;
    }

    public void setOnLineClickListener(OnLineClickCallBack onLineClickCallBack) {
        this.onLineClickCallBack = onLineClickCallBack;
    }

    @Override
    public int getCount() {
        // Gives zero rows when UIHelper reports the list as null or empty, instead of calling
        // size() on it.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the ListView only asks for positions from 0 to getCount() - 1.
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        // A fresh view is inflated and its children are cached in a ViewHolder kept as the view's
        // tag, so recycled views skip findViewById; AutoUtils.auto scales the layout once per
        // inflated view.
        if (convertView == null) {
            mView = View.inflate(mContext, R.layout.item_course_info, null);
            holder = new ViewHolder();
            holder.ll_top = mView.findViewById(R.id.ll_top);
            holder.ll_bottom = mView.findViewById(R.id.ll_bottom);
            holder.ll_online = mView.findViewById(R.id.ll_online);
            holder.tv_nameinfo = mView.findViewById(R.id.tv_nameinfo);
            holder.lv_course_pre = mView.findViewById(R.id.lv_course_pre);
            holder.iv_arrow = mView.findViewById(R.id.iv_arrow);
            holder.iv_onLine = mView.findViewById(R.id.iv_onLine);
            holder.tv_badge = mView.findViewById(R.id.tv_badge);
            mView.setTag(holder);
            AutoUtils.auto(mView);
        } else {
            mView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Appending "" means a null name is shown as the text "null" rather than throwing.
        holder.tv_nameinfo.setText(mBean.get(position).getCalendarName() + "");

        // Only a living value of exactly 1 shows the animated live icon; every other value hides
        // the live area.
        if (mBean.get(position).getLiving() == 1) {
            Glide.with(mContext).asGif().load(R.drawable.icon_live_deal).into(holder.iv_onLine);
            holder.ll_online.setVisibility(View.VISIBLE);
        } else {
            holder.ll_online.setVisibility(View.GONE);
        }
        // Attached on every bind, even while the live area is gone; it logs the course event, then
        // hands the callback a URL of BaseLiveUrl + access token + collegeId + class id.
        holder.ll_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NetLogUtils.sendCourseLog(teachingArrangementId, collegeId, courseId, mTeachClassId);

                if (onLineClickCallBack != null) {
                    onLineClickCallBack.callBack(
                            NetWorkToolsClient.BaseLiveUrl +
                                    AccountHelper.getUser().getAccessToken() +
                                    "&collegeId=" + AccountHelper.getUser().getCollegeId() +
                                    "&teachingArrangementClassId=" + mTeachClassId);
                }
            }
        });
        CourseInfoItemAdapter adapter;
        // Expanded rows get a new child adapter on every bind, built over the shared children
        // list, and are passed this adapter; collapsed rows just hide the bottom area.
        if (mBean.get(position).isShowItem()) {
            holder.tv_nameinfo.setTextColor(Color.parseColor("#406bf1"));
            PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_arrow_up, holder.iv_arrow);
            adapter = new CourseInfoItemAdapter(mContext, mBean.get(position), realChildrenDTOList, mBean.get(position).getCourseId(),
                    realTermId, this, teacherId, collegeId, mTeachClassId, teachingArrangementId);
            holder.lv_course_pre.setAdapter(adapter);
            holder.ll_bottom.setVisibility(View.VISIBLE);

        } else {
            holder.tv_nameinfo.setTextColor(Color.parseColor("#333333"));
            PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_sn_arrow_down, holder.iv_arrow);
            holder.ll_bottom.setVisibility(View.GONE);
        }
        // The badge appears only when historyState is 0 and the count is positive. For example, 7
        // is shown as " 7 ", 100 is shown as "99+", and 0 hides the badge.
        if (mBean.get(position).getCount() > 0 && historyState == 0) {
            holder.tv_badge.setVisibility(View.VISIBLE);

            if (mBean.get(position).getCount() > 99) {
                holder.tv_badge.setText("99+");
            } else {
                holder.tv_badge.setText(" " + mBean.get(position).getCount() + " ");
            }
        } else {
            holder.tv_badge.setVisibility(View.GONE);
        }
        // Header tap: log, toggle expansion, then reload children and notify the callback;
        // sendRequest runs even when collapsing, so the shared list is refilled for the entry just
        // closed.
        holder.ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NetLogUtils.sendCourseLog(teachingArrangementId, collegeId, courseId, mTeachClassId);

                // Expanding one entry first clears the flag on all others, so after a tap at most
                // one entry is expanded.
                if (mBean.get(position).isShowItem()) {
                    mBean.get(position).setShowItem(false);
                } else {
                    for (CourseInfoBean.DataDTO bean : mBean) {
                        bean.setShowItem(false);
                    }
                    mBean.get(position).setShowItem(true);
                }
                sendRequest(mBean.get(position));

                if (courseClickCallBack != null) {
                    courseClickCallBack.callBack(mBean.get(position));
                }
            }
        });

        return mView;
    }

    class ViewHolder {
        LinearLayout ll_top, ll_bottom, ll_online;
        TextView tv_nameinfo, tv_badge;
        ListView lv_course_pre;
        ImageView iv_arrow, iv_onLine;
    }


    /**
     * Same expand-and-load steps as tapping a collapsed header, but without the course log or the
     * click callback.
     */
    public void showItem(CourseInfoBean.DataDTO item) {
        for (CourseInfoBean.DataDTO bean : mBean) {
            bean.setShowItem(false);
        }
        item.setShowItem(true);
        sendRequest(item);
    }

    /**
     * The first call for an entry (defineBean null) fetches its sections over the network; later
     * calls reuse the cached sections. Both paths end by refilling the shared list and refreshing
     * the rows.
     */
    public void sendRequest(CourseInfoBean.DataDTO item) {
        if (item.getDefineBean() == null) {
            NeuNetworkRequest.getThis().getStudentCalRes(item.getArrangeId(), item.getCalendarId(),
                    mTeachClassId, mUserId, item.getCourseId(), new MyHttpResponseHandler() {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            Logger.i("lr", response);
                            CourseInfoItemBean bean = CacheManager.parserObjectByJson(response, CourseInfoItemBean.class);
                            // The first child of each section is marked to show the section label
                            // as its title, so the flattened child list still shows section
                            // headings.
                            for (CourseInfoItemBean.DataDTO dto : bean.getData()) {
                                if (dto != null) {
                                    if (dto.getChildren() != null && dto.getChildren().size() > 0) {
                                        dto.getChildren().get(0).setShowTitle(true);
                                        dto.getChildren().get(0).setTitleMsg(dto.getLabel() + "");
                                    } else {
                                        // empty section: add a placeholder child that only shows the title
                                        List<CourseInfoItemBean.DataDTO.ChildrenDTO> childrenlist = new ArrayList<>();
                                        CourseInfoItemBean.DataDTO.ChildrenDTO childrenDTO = new CourseInfoItemBean.DataDTO.ChildrenDTO();
                                        childrenDTO.setShowTitle(true);
                                        childrenDTO.setTitleMsg(dto.getLabel() + "");
                                        childrenDTO.setNoData(true);
                                        childrenlist.add(childrenDTO);
                                        dto.setChildren(childrenlist);
                                    }
                                }
                            }
                            // Cached before flattening, so the next sendRequest for this entry
                            // takes the offline branch and skips the network.
                            item.setDefineBean(bean);
                            // Flattened in section order, skipping null sections and null
                            // children. For example, section A with 2 children and empty section B
                            // (now 1 placeholder) give 3 entries.
                            realChildrenDTOList.clear();
                            for (CourseInfoItemBean.DataDTO data : bean.getData()) {
                                if (data != null && data.getChildren() != null) {

                                    for (CourseInfoItemBean.DataDTO.ChildrenDTO dto : data.getChildren()) {
                                        if (dto != null) {
                                            realChildrenDTOList.add(dto);
                                        }
                                    }

                                }
                            }
                            // Rebinding the rows lets the expanded row's new child adapter pick up
                            // the refilled list.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Failures change nothing here: defineBean stays null, so the next tap
                            // requests the sections again.
                            super.onError(call, e, id);
                        }
                    });
        } else {
            // The shared children list is refilled from the cached sections.
            realChildrenDTOList.clear();
            // Cached sections were filled in when fetched, so each section carries at least one
            // child here.
            for (CourseInfoItemBean.DataDTO data : item.getDefineBean().getData()) {
                realChildrenDTOList.addAll(data.getChildren());
            }
            notifyDataSetChanged();
        }

    }


}
