/*
 * Shows one exam question on a page: a header with the type and number, then the stem rendered as
 * HTML with inline images. Below that comes either the shared option list or, for the answer type,
 * a text box and a one-picture upload. In answer mode, typing and uploads are written straight
 * into the question bean read from the arguments. In detail mode everything is read-only, and the
 * bottom panel shows the result, score, reference answer and analysis. onCreateView fills bean and
 * the views, so initAnswerInput, showPic and getReference depend on it having run first.
 */
package com.dortaro.se.module.examine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortaro.se.R;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.examine.adapter.ExamineAnswerAdapter;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.module.video.bean.VideoTestTimeBean;
import com.dortaro.se.module.videoexamine.ExamineConfig;
import com.dortaro.se.module.videoexamine.adapter.VideoSingleFragmentAdapter;
import com.dortaro.se.utils.GlideEngine;
import com.dortaro.se.utils.NeuPicUploadPicUtil;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.loadExamine.URLImageParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 考试的一道题：选项题用视频测试的选项列表，问答题可填文字并上传一张图片；查看时显示得分、参考答案和解析
 */
public class ExamineSingleFragment extends Fragment {

    /**
     * Indexed directly by typeId: 1 单选, 2 多选, 3 判断, 5 问答. Indexes 0 and 4 give an empty label, and
     * any id above 5 or below 0 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TYPE_NAMES = {"", "单选", "多选", "判断", "", "问答"};
    /**
     * Question read from the arguments; in answer mode it is changed as the student types, uploads
     * or removes a picture.
     */
    private ExamineInfoBean.DataDTO bean;
    /**
     * When true, inputs become read-only and the result panel is filled; when false, editing is
     * wired and the panel is hidden.
     */
    private boolean isShowDetail;
    private ImageView iv_show_pic, iv_close;
    private LinearLayout ll_select_pic;
    /**
     * Created only in answer mode by initAnswerInput, so it stays null while isShowDetail is true.
     */
    private NeuPicUploadPicUtil neuPicUploadPicUtil;

    /**
     * Packs every value into the arguments so the fragment can be recreated from them. position is
     * zero-based and is displayed as position + 1, e.g. 0 shows 1.
     */
    public static ExamineSingleFragment getInstance(int num, boolean isDetail, int position, ExamineInfoBean.DataDTO bean) {
        ExamineSingleFragment frag = new ExamineSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("totalNum", num);
        bundle.putBoolean("isShowDetail", isDetail);
        bundle.putInt("position", position);
        bundle.putSerializable("bean", bean);
        frag.setArguments(bundle);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Relies on arguments set by getInstance; a fragment created without them has no bundle to
        // read here.
        bean = (ExamineInfoBean.DataDTO) bundle.getSerializable("bean");
        isShowDetail = bundle.getBoolean("isShowDetail");
        int totalNum = bundle.getInt("totalNum");
        View view = inflater.inflate(R.layout.fragment_examine_single, container, false);
        TextView tv_question_title = view.findViewById(R.id.tv_question_title);
        ListView lv_option = view.findViewById(R.id.lv_option);
        EditText et_content = view.findViewById(R.id.et_content);
        iv_show_pic = view.findViewById(R.id.iv_show_pic);
        iv_close = view.findViewById(R.id.iv_close);
        ll_select_pic = view.findViewById(R.id.ll_select_pic);
        ((TextView) view.findViewById(R.id.tv_examine_type)).setText(TYPE_NAMES[bean.getTypeId()]);
        ((TextView) view.findViewById(R.id.tv_current_num)).setText((bundle.getInt("position") + 1) + "");
        ((TextView) view.findViewById(R.id.tv_total_question)).setText("/" + totalNum);
        ((TextView) view.findViewById(R.id.tv_question_numdes)).setText("(共" + totalNum + "题)");
        // append keeps any text the layout already put in the title. URLImageParser serves as the
        // image getter for img tags in the stem.
        tv_question_title.append(Html.fromHtml(bean.getStem(), new URLImageParser(tv_question_title, getContext()), null));
        // Answer-type questions show the text box and the picture row. Every other type hides the
        // text box and shows the option list instead.
        if (bean.getTypeId() == ExamineConfig.ANSWER_TYPE) {
            view.findViewById(R.id.rl_pic).setVisibility(View.VISIBLE);
            // Prefilled with any earlier answer in both modes, so revisiting a page shows what was
            // already typed.
            et_content.setText(bean.getStudentAnswer());
            if (isShowDetail) {
                et_content.setHint("");
                // Making the box unfocusable stops editing but keeps the answer visible; the empty
                // hint avoids placeholder text under a blank answer.
                et_content.setFocusable(false);
            } else {
                initAnswerInput(et_content);
            }
            // Runs in both modes so a saved picture appears. Whether the close button and the
            // picker show depends on isShowDetail.
            showPic();
        } else {
            et_content.setVisibility(View.GONE);
            lv_option.setVisibility(View.VISIBLE);
            // The adapter receives the bean itself and isShowDetail, so option selection and
            // review marking are handled there.
            lv_option.setAdapter(new VideoSingleFragmentAdapter(getContext(), bean.getOptionList(), bean.getTypeId(), bean, isShowDetail));
        }
        if (isShowDetail) {
            // Maps 1, 2 and 3 to correct, wrong and partly correct; any other value, for example
            // 0, shows 待批改. The icon takes the same code through ExamineAnswerAdapter.resultShape.
            int result = bean.getAnswerResult();
            ((ImageView) view.findViewById(R.id.iv_answer_statue)).setBackgroundResource(ExamineAnswerAdapter.resultShape(result));
            ((TextView) view.findViewById(R.id.tv_answer_statue)).setText(result == 1 ? "回答正确" : result == 2 ? "回答错误"
                    : result == 3 ? "部分正确" : "待批改");
            ((TextView) view.findViewById(R.id.tv_answer_score)).setText("得分: " + bean.getStudentScore() + "/" + bean.getScore());
            ((TextView) view.findViewById(R.id.tv_answer_true)).setText("参考答案: " + getReference());
            ((TextView) view.findViewById(R.id.tv_answer_analysis)).setText("解析: " + bean.getAnalysis());
        } else {
            // In answer mode the whole result panel is hidden, so none of its fields are filled.
            view.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Wires answer mode: syncing the text, the upload callback, the gallery picker and picture
     * removal. It must run after onCreateView has found ll_select_pic and iv_close.
     */
    private void initAnswerInput(EditText et_content) {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed after every change, so the bean holds the latest text with no
                // separate save step; typing " abc " stores "abc".
                bean.setStudentAnswer(s.toString().trim());
            }
        });
        // On success the returned URL becomes the answer resource and the picture row is redrawn.
        // On failure only the message is shown, and the previous path stays.
        neuPicUploadPicUtil = new NeuPicUploadPicUtil(new NeuPicUploadPicUtil.picUploadListener() {
            @Override
            public void onFinish(String url) {
                bean.setAnswerResourcePath(url);
                showPic();
            }

            @Override
            public void onFail(String message) {
                UIHelper.showToast(message);
            }
        });
        ll_select_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-image gallery pick. 188 is the request code that onActivityResult
                // matches.
                PictureSelector.create(ExamineSingleFragment.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored path with an empty string, then redraws the picture row from
                // it.
                bean.setAnswerResourcePath("");
                showPic();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code are checked, so other results delivered to
        // this fragment are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selection is uploaded, matching maxSelectNum(1); an empty selection
            // does nothing.
            if (selectList.size() > 0) {
                neuPicUploadPicUtil.upLoadPic(getActivity(), selectList.get(0));
            }
        }
    }

    /**
     * Sets three views from the stored path. The preview shows when a path exists. The close
     * button shows only when a path exists and editing is allowed. The picker shows only when
     * there is no path and editing is allowed. In detail mode without a picture, all three are
     * hidden.
     */
    private void showPic() {
        boolean hasPic = !UIHelper.isNullForString(bean.getAnswerResourcePath());
        iv_show_pic.setVisibility(hasPic ? View.VISIBLE : View.GONE);
        ((View) iv_close.getParent()).setVisibility(hasPic && !isShowDetail ? View.VISIBLE : View.GONE);
        ll_select_pic.setVisibility(hasPic || isShowDetail ? View.GONE : View.VISIBLE);
        if (hasPic) {
            PicManager.LoadPathRoundImage(getContext(), bean.getAnswerResourcePath(), iv_show_pic);
        }
    }

    /**
     * Turns the stored reference answer into display text according to the question type.
     */
    private String getReference() {
        String reference = bean.getReferenceAnswer();
        if (bean.getTypeId() == ExamineConfig.JUDGE_TYPE) {
            // True/false answers show 正确 only for "T"; anything else, including null, shows 错误.
            return "T".equals(reference) ? "正确" : "错误";
        }
        if (bean.getTypeId() == ExamineConfig.ANSWER_TYPE) {
            // Reference text for answer-type questions is returned unchanged.
            return reference;
        }
        String letters = "";
        List<VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO> options = bean.getOptionList();
        for (int i = 0; i < options.size(); i++) {
            // Wrapping both sides in commas makes ids match only as whole tokens: reference "12,3"
            // matches id 3 but not id 1 or 2. With option ids 7, 8 and 9, reference "7,9" gives
            // AC.
            if (("," + reference + ",").contains("," + options.get(i).getId() + ",")) {
                // Letters follow option order, with index 0 as A; a reference that matches no id
                // yields an empty string.
                letters += (char) ('A' + i);
            }
        }
        return letters;
    }
}
