/*
 * Shows one row per course in a list and opens the course's detail screen when a row is tapped.
 * getView inflates or reuses a row, caches its child views in a ViewHolder stored as the row's
 * tag, then binds the course at that position. Binding covers a notice badge, cover and teacher
 * images, an ended-course icon and a study-type label. The type field, set from outside, changes
 * badge display and is forwarded to the detail screen. The service-select flag is read once at
 * construction and decides whether the study-type label appears for the adapter's whole lifetime.
 */
package com.dortaro.se.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.home.bean.CourseBean;
import com.dortaro.se.module.home.utils.NetLogUtils;
import com.dortaro.se.utils.HeadPicUtils;
import com.dortaro.se.utils.ServiceSelectHelper;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

    private Context mContext;
    private List<CourseBean.DataDTO.CourseListDTO> mBean;
    /**
     * Defaults to 0; badges are shown only while it is 0, and its current value is passed as the
     * "type" extra on click, so setType should be called before rows are bound or tapped.
     */
    private int type = 0;

    /**
     * Copied from ServiceSelectHelper once in the constructor, so a later change there is not seen
     * until a new adapter is created.
     */
    private boolean selectState = false;

    public CourseAdapter(Context context , List<CourseBean.DataDTO.CourseListDTO> list) {
        mBean = list;
        mContext = context;
        selectState = ServiceSelectHelper.getServiceState();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // Reports 0 when UIHelper.isNullForList flags the list, so the list view never asks
        // getView or getItem for a position in that case.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size()
                ;
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call, from a fresh inflation or the recycled row's tag, so it
     * only describes the row currently being bound.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row arrives with its holder already stored as its tag, so inflation, view
        // lookups and AutoUtils scaling happen only once per physical row.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_course, null);
            holder = new ViewHolder();
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.tv_course_name = convertView.findViewById(R.id.tv_course_name);
            holder.tv_xn = convertView.findViewById(R.id.tv_xn);
            holder.tv_xq = convertView.findViewById(R.id.tv_xq);
            holder.tv_design_name = convertView.findViewById(R.id.tv_design_name);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.iv_head = convertView.findViewById(R.id.iv_head);
            holder.iv_course_state = convertView.findViewById(R.id.iv_course_state);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_badge = convertView.findViewById(R.id.tv_badge);
            holder.tv_study_type = convertView.findViewById(R.id.tv_study_type);

            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch below sets visibility, text or image explicitly, because a recycled row
        // still shows whatever the previous course bound to it. For example, 150 notices shows
        // "99+", 7 shows "7", and 0 or any nonzero type hides the badge.
        if (mBean.get(position).getNoticeCount() > 0 && type == 0) {
            holder.tv_badge.setVisibility(View.VISIBLE);
            if (mBean.get(position).getNoticeCount() > 99) {
                holder.tv_badge.setText("99+");
            } else {
                holder.tv_badge.setText(mBean.get(position).getNoticeCount() + "");
            }
        } else {
            holder.tv_badge.setVisibility(View.GONE);
        }
        holder.tv_course_name.setText(mBean.get(position).getCourseName() + "");
        holder.tv_xn.setText(mBean.get(position).getTermName() + "");
        holder.tv_design_name.setText(mBean.get(position).getTeacherName() + "");
        PicManager.LoadPathRoundImage(mContext, mBean.get(position).getCourseCover(), holder.iv_icon, R.drawable.bg_course_default);
        // Without an avatar path, a bundled default head image is used and the first character of
        // the teacher's name is drawn over it. For example, a teacher name of "Wang" shows "W".
        // With an avatar, the text is cleared so no letter covers the loaded photo.
        if (UIHelper.isNullForString(mBean.get(position).getAvatar())) {
            PicManager.LoadLocalResourceImage(mContext, HeadPicUtils.getResource(3), holder.iv_head);
            if (!UIHelper.isNullForString(mBean.get(position).getTeacherName())) {
                String nameStr = mBean.get(position).getTeacherName().substring(0, 1);
                holder.tv_name.setText(nameStr);
            } else {
                holder.tv_name.setText("");
            }
        } else {
            holder.tv_name.setText("");
            PicManager.LoadPathHeadNormalImage(mContext, mBean.get(position).getAvatar(), holder.iv_head);
        }
        // Only isEnd == 1 gets the ended icon; clearing the drawable otherwise stops a recycled
        // row from keeping the icon of an earlier ended course.
        if (mBean.get(position).getIsEnd() == 1) {
            PicManager.LoadLocalResourceImage(mContext,R.drawable.icon_course_status_02,holder.iv_course_state);
        }else {
            holder.iv_course_state.setImageDrawable(null);
        }
        if (!selectState) {
            holder.tv_study_type.setVisibility(View.VISIBLE);
            // courseTeachingType 0 picks a plain label and any other value picks the self-study
            // variant; within each, courseNature 0 means elective and any other value means
            // compulsory. For example, type 1 with nature 0 gives "自学.选修".
            String typeStr =  mBean.get(position).getCourseTeachingType() == 0 ?
                    (mBean.get(position).getCourseNature() == 0 ? "选修" : "必修")
                    :
                    (mBean.get(position).getCourseNature() == 0 ? "自学.选修" : "自学.必修")
                    ;
            holder.tv_study_type.setText(typeStr+"");
        }else {
            holder.tv_study_type.setVisibility(View.GONE);
        }
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The access log is sent before the ended check, so taps on ended courses are
                // logged too; the log result does not affect what happens next.
                NetLogUtils.sendCourseLog(mBean.get(position).getTeachingArrangementId(),
                        mBean.get(position).getCollegeId(),
                        mBean.get(position).getCourseId(),
                        mBean.get(position).getClassId()
                        );

                // Ended courses stop at a toast and never open the detail screen.
                if (mBean.get(position).getIsEnd() == 1) {
                    UIHelper.showToast("该课程已结课，无法继续学习");
                } else {
                    Intent intent = new Intent(mContext, CourseInfoActivity.class);
                    // The teaching arrangement id is sent under both "teachId" and
                    // "teachingArrangementId", so the receiving screen can read either key.
                    intent.putExtra("teachId", mBean.get(position).getTeachingArrangementId());
                    intent.putExtra("courseName", mBean.get(position).getCourseName());
                    intent.putExtra("classID", mBean.get(position).getClassId());
                    intent.putExtra("teachingType", mBean.get(position).getTeachingType());
                    intent.putExtra("termId", mBean.get(position).getTermId());
                    intent.putExtra("teacherId", mBean.get(position).getTeacherId());
                    intent.putExtra("type", type);

                    intent.putExtra("collegeId", mBean.get(position).getCollegeId());
                    intent.putExtra("teachingArrangementId", mBean.get(position).getTeachingArrangementId());
                    intent.putExtra("courseId", mBean.get(position).getCourseId());
                    intent.putExtra("courseTeachingType", mBean.get(position).getCourseTeachingType() );

                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so rebinding a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        LinearLayout ll_parent;

        TextView tv_course_name, tv_xn, tv_xq, tv_design_name, tv_name ,tv_badge , tv_study_type;
        ImageView iv_icon, iv_head, iv_course_state;

    }

}
