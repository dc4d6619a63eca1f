/*
 * Answer-card grid of numbered question cells. Each cell shows its 1-based number and a type
 * label. Tapping a cell posts an OnExamineEvent with method 1 and the question number, which
 * ExamineActivity uses to jump to that page after saving in answer mode.
 */
package com.dortaro.se.module.examine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.event.OnExamineEvent;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 答题卡：作答时区分已答/未答，查看时区分正确/错误/部分正确；点题号跳到该题
 */
public class ExamineAnswerAdapter extends BaseAdapter {

    /**
     * Indexed directly by type id: 1 is single choice, 2 multiple choice, 3 judge and 5 essay. Ids
     * 0 and 4 give an empty label, and type ids must lie in 0 to 5.
     */
    private static final String[] TYPE_NAMES = {"", "单选", "多选", "判断", "", "问答"};
    private List<ExamineInfoBean.DataDTO> mBean;
    private Context mContext;
    private boolean isShow;

    public ExamineAnswerAdapter(Context context, List<ExamineInfoBean.DataDTO> list, boolean isShow) {
        this.mContext = context;
        this.mBean = list;
        this.isShow = isShow;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_examine_answer, null);
            holder = new ViewHolder();
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExamineInfoBean.DataDTO bean = mBean.get(position);
        // The shown number is position + 1, the same 1-based number sent on tap.
        holder.tv_num.setText((position + 1) + "");
        holder.tv_type.setText(TYPE_NAMES[bean.getTypeId()]);
        if (isShow) {
            holder.tv_num.setBackgroundResource(resultShape(bean.getAnswerResult()));
        } else if (UIHelper.isNullForString(bean.getStudentAnswer()) && UIHelper.isNullForString(bean.getAnswerResourcePath())) {
            holder.tv_num.setBackgroundResource(R.drawable.shape_question_unselect);
        } else {
            holder.tv_num.setBackgroundResource(R.drawable.shape_question_select);
        }
        // The listener is replaced on every bind so a recycled cell posts its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnExamineEvent(1, position + 1));
            }
        });
        return convertView;
    }

    /** 判题结果的形状：1 正确，2 错误，3 部分正确，其余待批改 */
    public static int resultShape(int result) {
        // For example, 2 gives the false shape and 0 falls through to the unanswered shape.
        return result == 1 ? R.drawable.shape_examine_answer_true : result == 2 ? R.drawable.shape_examine_answer_false
                : result == 3 ? R.drawable.shape_examine_answer_part : R.drawable.shape_question_unselect;
    }

    class ViewHolder {
        TextView tv_num;
        TextView tv_type;
    }
}
