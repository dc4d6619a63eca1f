/*
 * Renders the option rows of one exam question in a list and turns taps on them into the
 * question's recorded answer. getView draws each option bean's select state as an icon, text
 * colour and background chosen by the question type, and labels non-judge options with a letter
 * from dealNUM. A row tap changes the shared option beans and the question bean passed to the
 * constructor, then notifyDataSetChanged redraws every row from those beans, so the beans, not the
 * views, hold the selection. In detail mode the icons are hidden and taps do nothing.
 */
package com.dortaro.se.module.videoexamine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.video.bean.VideoTestTimeBean;
import com.dortaro.se.module.videoexamine.ExamineConfig;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.loadExamine.URLImageParser;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSingleFragmentAdapter extends BaseAdapter {

    /**
     * Option beans owned by the caller; select flags are written straight into them, so the
     * caller's list reflects every tap.
     */
    private List<VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO> mBean;
    private Context mContext;
    private int mtype;
    /**
     * Reused by each getView call and valid only for the row being bound at that moment.
     */
    private ViewHolder holder;
    /**
     * Question whose answer flag and student answer are rewritten on each tap.
     */
    private VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO questionDTO;
    /**
     * True for read-only review: select icons are hidden and taps are ignored.
     */
    private boolean isShowDetail;

    /**
     * Defaults to interactive mode, with isShowDetail false.
     */
    public VideoSingleFragmentAdapter(Context context, List<VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO> list, int type, VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO dto) {
        this(context, list, type, dto, false);
    }

    public VideoSingleFragmentAdapter(Context mContext,
                                      List<VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO> list,
                                      int mtype,
                                      VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO questionDTO,
                                      Boolean isShowDetail) {
        this.mBean = list;
        this.mContext = mContext;
        this.mtype = mtype;
        this.questionDTO = questionDTO;
        this.isShowDetail = isShowDetail;
    }

    @Override
    public int getCount() {
        // Reports 0 when UIHelper.isNullForList flags the list, otherwise its size.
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
        // Child views are looked up and cached in a holder only for newly inflated rows; recycled
        // rows get the holder back from the tag.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_mix_options, null);
            holder = new ViewHolder();
            holder.tv_option = convertView.findViewById(R.id.tv_option);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            holder.iv_select_state = convertView.findViewById(R.id.iv_select_state);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets icon, text colour and background, so a recycled row never keeps the
        // look of the option it showed before.
        if (mBean.get(position).isSelectState()) {
            if (mtype == ExamineConfig.MUL_TYPE) {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_multiple_selected, holder.iv_select_state);
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_single_selected, holder.iv_select_state);
            }
            holder.tv_option.setTextColor(Color.parseColor("#ffffff"));
            holder.ll_parent.setBackgroundResource(R.drawable.shape_question_select);
            // A judge option marked isSingleNoAnswer keeps the selected icon but is drawn with the
            // unselected colour and background.
            if (mtype == ExamineConfig.JUDGE_TYPE) {
                if (mBean.get(position).isSingleNoAnswer()) {
                    holder.tv_option.setTextColor(Color.parseColor("#27274a"));
                    holder.ll_parent.setBackgroundResource(R.drawable.shape_question_unselect);
                }
            }
        } else {
            if (mtype == ExamineConfig.MUL_TYPE) {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_multiple_normal, holder.iv_select_state);
            } else {
                PicManager.LoadLocalResourceImage(mContext, R.drawable.icon_question_single_normal, holder.iv_select_state);
            }
            holder.tv_option.setTextColor(Color.parseColor("#27274a"));
            holder.ll_parent.setBackgroundResource(R.drawable.shape_question_unselect);
        }
        if (isShowDetail) {
            holder.iv_select_state.setVisibility(View.GONE);
        } else {
            holder.iv_select_state.setVisibility(View.VISIBLE);
        }
        // Cleared first because the text is added with append, which would otherwise stack onto
        // the recycled row's old text.
        holder.tv_option.setText("");
        // Judge options are shown as they are; other types get a letter prefix.
        if (mtype == ExamineConfig.JUDGE_TYPE) {
            holder.tv_option.append(Html.fromHtml(mBean.get(position).getQuestionOption(), new URLImageParser(holder.tv_option, mContext), null));
        } else {
            // Puts the letter just after the first "p>" so it sits inside the first paragraph,
            // e.g. position 1 with "<p>x</p>" gives target 1 and "<p>B.x</p>"; without a match the
            // letter goes in front of the whole text.
            int target = mBean.get(position).getQuestionOption().indexOf("p>");
            if (target != -1) {
                // 在段落标签后插入选项序号
                StringBuffer sb = new StringBuffer(mBean.get(position).getQuestionOption());
                sb.insert(target + 2, dealNUM(position) + ".");
                holder.tv_option.append(Html.fromHtml(sb.toString(), new URLImageParser(holder.tv_option, mContext), null));
            } else {
                holder.tv_option.append(Html.fromHtml(dealNUM(position) + "." + mBean.get(position).getQuestionOption(), new URLImageParser(holder.tv_option, mContext), null));
            }
        }

        // A new listener is bound on every bind so the captured position matches the option the
        // row currently shows.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowDetail) {
                    return;
                }
                // Multiple choice toggles the tapped option and rebuilds the answer from all
                // selected options in list order, joined by commas; e.g. selected ids 5 and 7 give
                // "5,7". Deselecting the last one resets the flag to 0 and the answer to empty.
                if (mtype == ExamineConfig.MUL_TYPE) {
                    mBean.get(position).setSelectState(!mBean.get(position).isSelectState());
                    boolean isAnswer = false;
                    for (VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO b : mBean) {
                        if (b.isSelectState()) {
                            isAnswer = true;
                            break;
                        }
                    }
                    if (isAnswer) {
                        //回答问题逻辑
                        questionDTO.setAnswerFlag(1);
                        String studentAnswer = "";
                        List<VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO> answerList = new ArrayList<>();
                        for (VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO bean : mBean) {
                            if (bean.isSelectState()) {
                                answerList.add(bean);
                            }
                        }
                        for (int i = 0; i < answerList.size(); i++) {
                            if (answerList.get(i).isSelectState()) {
                                studentAnswer = i == answerList.size() - 1 ? studentAnswer + answerList.get(i).getId() : studentAnswer + answerList.get(i).getId() + ",";
                            }
                        }
                        questionDTO.setStudentAnswer(studentAnswer);
                    } else {
                        //未回答问题逻辑
                        questionDTO.setAnswerFlag(0);
                        questionDTO.setStudentAnswer("");
                    }
                } else if (mtype != ExamineConfig.ANSWER_TYPE) {
                    // Single choice clears every flag before selecting the tapped option, so at
                    // most one stays selected, and stores that option's id as the answer.
                    if (mtype == ExamineConfig.SINGLE_TYPE) {
                        //单选
                        for (VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO bean : mBean) {
                            bean.setSelectState(false);
                        }
                        mBean.get(position).setSelectState(true);
                        //回答问题逻辑
                        questionDTO.setAnswerFlag(1);
                        questionDTO.setStudentAnswer(mBean.get(position).getId() + "");
                    } else {
                        for (VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO bean : mBean) {
                            bean.setSelectState(false);
                        }
                        mBean.get(position).setSelectState(true);
                        //回答问题逻辑
                        questionDTO.setAnswerFlag(1);
                        if (mBean.get(position).getId().equals("1")) {
                            questionDTO.setStudentAnswer("T");
                        } else {
                            questionDTO.setStudentAnswer("F");
                        }
                    }
                }
                // Redraws all rows so options deselected above lose their highlight.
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

    /**
     * Adds position to the char code of 'A': 0 gives "A", 2 gives "C".
     */
    public String dealNUM(int position) {
        char[] ch = "A".toCharArray();
        ch[0] += position;
        return String.valueOf(ch);
    }

}
