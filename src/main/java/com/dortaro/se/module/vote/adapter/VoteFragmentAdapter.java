/*
 * Gives a list view one row per vote option, showing its text and a selected or unselected icon,
 * text color and background, all read from the option's isChecked string. A tap on a row rewrites
 * isChecked across the shared option list, marks the parent question as needing upload, and
 * redraws the list. For single choice it clears every other option; for multiple choice it toggles
 * only the tapped one. The adapter changes the option objects it was given, so whoever holds that
 * list or the parent question sees the new state.
 */
package com.dortaro.se.module.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.vote.bean.VoteBean;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/*
 * 投票
 * options  item adapter
 */
public class VoteFragmentAdapter extends BaseAdapter {
    private List<VoteBean.DataDTO.ListDTO.OptionListDTO> mBean;
    private Context mContext;
    private Boolean mulState;// 多选还是单选

    /**
     * The question these options belong to: its question kind decides single or multiple choice
     * for some types, and a tap sets its needUpload flag.
     */
    private VoteBean.DataDTO.ListDTO parentBean;

    /**
     * Question type. Taps on types 1 and 2 always act as single choice, and any other type defers
     * to the parent's question kind; only type 3 can show the multiple-choice icons.
     */
    private int mtype = 0;

    public VoteFragmentAdapter(Context mContext, List<VoteBean.DataDTO.ListDTO.OptionListDTO> mBean, VoteBean.DataDTO.ListDTO groupBeanParent, int type) {
        // Delegates with state false.
        this(mContext, mBean, groupBeanParent, type, false);
    }

    public VoteFragmentAdapter(Context mContext, List<VoteBean.DataDTO.ListDTO.OptionListDTO> mBean, VoteBean.DataDTO.ListDTO groupBeanParent, int type, Boolean state) {
        this.mBean = mBean;
        this.mContext = mContext;
        this.mulState = state;
        this.mtype = type;
        this.parentBean = groupBeanParent;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is never asked for a row.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    //取得按钮链表对应的数字字符，从"A"开始，offset是偏移量
    public String dealNUM(int offset) {
        // Adds offset to the character code of 'A': offset 0 gives "A" and offset 2 gives "C".
        char[] words = "A".toCharArray();
        words[0] += offset;
        return String.valueOf(words);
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
     * One holder field is shared by all rows; each getView call assigns it before use, so it only
     * points at the row being bound.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once, and the holder is stored as the tag
        // so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_vote_options, null);
            holder = new ViewHolder();
            holder.tv_option = convertView.findViewById(R.id.tv_option);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.iv_select_state = convertView.findViewById(R.id.iv_select_state);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_option.setText(mBean.get(position).getOptionContent());
        // isChecked is a numeric string; a null or non-numeric value makes Integer.parseInt throw
        // and the row cannot be drawn.
        if (Integer.parseInt(mBean.get(position).getIsChecked()) == 1) {
            // 设置选中状态的图片
            if (mtype == 3 && parentBean.getQuestionKind() != 1) {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_multiple_selected, holder.iv_select_state);
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_single_selected, holder.iv_select_state);
            }
            holder.tv_option.setTextColor(
                    Color.parseColor("#ffffff"));
            holder.ll_parent.setBackgroundResource(
                    R.drawable.shape_question_select);
        } else {
            // 设置未选中状态的图片
            if (mtype == 3 && parentBean.getQuestionKind() != 1) {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_multiple_normal, holder.iv_select_state);
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_single_normal, holder.iv_select_state);
            }
            holder.tv_option.setTextColor(
                    Color.parseColor("#27274a"));
            holder.ll_parent.setBackgroundResource(
                    R.drawable.shape_question_unselect);
        }
        // The listener is set again on every bind so it captures the current position; a recycled
        // view then acts on its new row.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: all options are cleared and then the tapped one is set, leaving
                // exactly one "1"; tapping the option already chosen keeps it chosen.
                if (mtype == 1 || mtype == 2) {
                    //单选
                    for (VoteBean.DataDTO.ListDTO.OptionListDTO dto : mBean) {
                        dto.setIsChecked("0");
                    }
                    mBean.get(position).setIsChecked("1");
                    parentBean.setNeedUpload(true);
                } else {
                    if (parentBean.getQuestionKind() == 1) {
                        //单选
                        for (VoteBean.DataDTO.ListDTO.OptionListDTO dto : mBean) {
                            dto.setIsChecked("0");
                        }
                        mBean.get(position).setIsChecked("1");
                        parentBean.setNeedUpload(true);
                    } else {
                        //多选
                        if (mBean.get(position).getIsChecked().equals("1")) {
                            mBean.get(position).setIsChecked("0");
                        } else {
                            mBean.get(position).setIsChecked("1");
                        }
                        // needUpload is set to true only if at least one option is still checked;
                        // unchecking the last one leaves the flag as it was.
                        for (VoteBean.DataDTO.ListDTO.OptionListDTO dto : mBean) {
                            if (dto.getIsChecked().equals("1")) {
                                parentBean.setNeedUpload(true);
                                break;
                            }
                        }
                    }
                }
                // Redraws every row so icons and colors follow the new isChecked values.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_option;
        LinearLayout ll_parent;
        ImageView iv_select_state;
    }

}
