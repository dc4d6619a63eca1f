/*
 * Shows one question of an exam section and writes the student's input back into that question's
 * bean. onCreateView reads the arguments set by getInstance, takes the question at that position
 * from the shared VideoExaminFragmentBeanUtils list, and builds the view once: choice types get a
 * ListView bound to VideoSingleFragmentAdapter, while the answer type keeps the text box and an
 * image picker whose chosen picture is uploaded and stored as the answer path. The text watcher,
 * the upload callback and the close button all update the same question bean's answer and answer
 * flag. A global layout listener scrolls the page up while the soft keyboard covers it.
 */
package com.dortaro.se.module.videoexamine.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dortaro.se.R;
import com.dortaro.se.dialog.CustomProgressDialog;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.video.bean.VideoTestTimeBean;
import com.dortaro.se.module.videoexamine.ExamineConfig;
import com.dortaro.se.module.videoexamine.adapter.VideoSingleFragmentAdapter;
import com.dortaro.se.module.videoexamine.utils.VideoExaminFragmentBeanUtils;
import com.dortaro.se.utils.GlideEngine;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.NeuPicUploadPicUtil;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.loadExamine.URLImageParser;

import java.util.List;

public class VideoMixSingleOptionsFragment extends Fragment {

    protected ListView lv_option;
    protected TextView tv_question_title;
    protected TextView tv_examine_type;
    protected TextView tv_total_question;
    protected TextView tv_current_num;
    protected TextView tv_question_numdes;
    protected TextView tv_answer_statue;
    protected TextView tv_answer_true;
    protected TextView tv_answer_score;
    protected TextView tv_answer_analysis;
    protected ImageView iv_answer_statue;
    protected View mView;
    protected VideoSingleFragmentAdapter adapter;
    /**
     * Question bound to this page, fetched by position from the shared list rather than passed in
     * the arguments.
     */
    protected VideoTestTimeBean.DataDTO.QuestionListDTO studentPartQuestionListDTO;
    protected static final String ARG_TITLE = "studentPartQuestionListDTO";
    protected List<String> mDatas;
    protected EditText et_content;
    protected LinearLayout ll_bottom, ll_home;
    protected ScrollView sc_parent;
    /**
     * Question count of the section, shown as "/N" and in the heading.
     */
    protected int totalNum = 0;
    protected String totalScore = "";
    protected static final String TOTALNUM_TITLE = "totalNum";
    protected static final String TOTALNUM_SCORE = "totalScore";
    protected ImageView iv_show_pic, iv_close;
    protected RelativeLayout rl_pic;
    protected LinearLayout ll_select_pic;
    private NeuPicUploadPicUtil neuPicUploadPicUtil;
    /**
     * Review mode: options locked, text box not focusable and the bottom area left visible.
     */
    protected boolean isShowDetail;
    private CustomProgressDialog progressDialog;
    /**
     * URL of the last uploaded answer picture.
     */
    private String currentUrl = "";
    private String partNum = "";
    private String partName = "";
    /**
     * Lets the keyboard scroll adjustment happen only once per keyboard show; reset when the
     * keyboard hides.
     */
    private boolean isFirst = true;
    /**
     * Index into the shared question list; shown 1-based as the current number.
     */
    private int mPosition;

    /**
     * The fragment must be created through here, because onCreateView reads getArguments without a
     * null check.
     */
    public static VideoMixSingleOptionsFragment getInstance(int num, boolean isDetail, String partNum, String partName, int position) {
        VideoMixSingleOptionsFragment frag = new VideoMixSingleOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TOTALNUM_TITLE, num);
        bundle.putBoolean("isShowDetail", isDetail);
        bundle.putString("partNum", partNum);
        bundle.putString("partName", partName);
        bundle.putInt("position", position);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public VideoMixSingleOptionsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        totalNum = bundle.getInt(TOTALNUM_TITLE, 0);
        totalScore = bundle.getString(TOTALNUM_SCORE);
        isShowDetail = bundle.getBoolean("isShowDetail");
        partNum = bundle.getString("partNum");
        partName = bundle.getString("partName");
        mPosition = bundle.getInt("position", 0);
        // Without the shared list there is no question to show, so the host activity is closed and
        // no view is returned.
        if (VideoExaminFragmentBeanUtils.getThis().getStudentPartQuestionListDTOS() != null) {
            studentPartQuestionListDTO = VideoExaminFragmentBeanUtils.getThis().getStudentPartQuestionListDTOS().get(mPosition);
        } else {
            getActivity().finish();
            return null;
        }
        // The view is built only once and kept in mView; when onCreateView runs again the cached
        // view is reused with its state and only detached from its old parent below, because a
        // View that still has a parent cannot be added to another container.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_examine_single, container, false);
            tv_question_title = mView.findViewById(R.id.tv_question_title);
            lv_option = mView.findViewById(R.id.lv_option);
            tv_examine_type = mView.findViewById(R.id.tv_examine_type);
            tv_total_question = mView.findViewById(R.id.tv_total_question);
            tv_current_num = mView.findViewById(R.id.tv_current_num);
            tv_question_numdes = mView.findViewById(R.id.tv_question_numdes);
            et_content = mView.findViewById(R.id.et_content);
            ll_bottom = mView.findViewById(R.id.ll_bottom);
            tv_answer_statue = mView.findViewById(R.id.tv_answer_statue);
            tv_answer_true = mView.findViewById(R.id.tv_answer_true);
            tv_answer_score = mView.findViewById(R.id.tv_answer_score);
            iv_answer_statue = mView.findViewById(R.id.iv_answer_statue);
            ll_select_pic = mView.findViewById(R.id.ll_select_pic);
            rl_pic = mView.findViewById(R.id.rl_pic);
            tv_examine_type.setText(partName + "");
            tv_current_num.setText((mPosition + 1) + "");
            tv_total_question.setText("/" + totalNum);
            tv_question_numdes.setText("(共" + totalNum + "题)");
            iv_show_pic = mView.findViewById(R.id.iv_show_pic);
            iv_close = mView.findViewById(R.id.iv_close);
            ll_home = mView.findViewById(R.id.ll_home);
            sc_parent = mView.findViewById(R.id.sc_parent);
            tv_answer_analysis = mView.findViewById(R.id.tv_answer_analysis);
            addLayoutListener(ll_home, sc_parent);
            // On success the URL becomes the question's answer path, the thumbnail is shown, the
            // flag is set to 1 and the dialog closes; on failure only the dialog closes and the
            // message is toasted.
            neuPicUploadPicUtil = new NeuPicUploadPicUtil(new NeuPicUploadPicUtil.picUploadListener() {
                @Override
                public void onFinish(String url) {
                    currentUrl = url;
                    studentPartQuestionListDTO.getQuestion().setAnswerResourcePath(url);
                    PicManager.LoadPathRoundImage(getContext(), currentUrl, iv_show_pic);
                    studentPartQuestionListDTO.getQuestion().setAnswerFlag(1);
                    showPicSelectState(false);
                    closeProgressDialog();
                }

                @Override
                public void onFail(String msg) {
                    closeProgressDialog();
                    UIHelper.showToast(msg);
                }
            });
            // Removing the picture clears the answer path, but resets the flag and answer text
            // only when the text box is empty, so a typed answer still counts.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UIHelper.isNullForString(et_content.getText().toString().trim())) {
                        studentPartQuestionListDTO.getQuestion().setAnswerFlag(0);
                        studentPartQuestionListDTO.getQuestion().setStudentAnswer("");
                    }
                    studentPartQuestionListDTO.getQuestion().setAnswerResourcePath("");
                    showPicSelectState(true);
                }
            });
            ll_select_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery for a single image; the result comes back through
                    // onActivityResult with request code 188.
                    PictureSelector.create(VideoMixSingleOptionsFragment.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .forResult(188);
                }
            });
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Stores the trimmed text as the answer; the flag is 0 only when both the text and
                // the picture path are empty.
                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    studentPartQuestionListDTO.getQuestion().setStudentAnswer(text);
                    studentPartQuestionListDTO.getQuestion().setAnswerFlag(UIHelper.isNullForString(text) && UIHelper.isNullForString(studentPartQuestionListDTO.getQuestion().getAnswerResourcePath()) ? 0 : 1);
                }
            });
            // When the text box holds more lines than its maximum, the parent is asked not to
            // intercept touches so the box scrolls itself, and the hold is released on ACTION_UP;
            // returning false leaves the event to the EditText.
            et_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (view.getId() == R.id.et_content) {
                        Logger.i("lr", "test1");
                    }
                    if (canVerticalScroll(et_content)) {
                        Logger.i("lr", "test2");
                    }
                    if (view.getId() == R.id.et_content && canVerticalScroll(et_content)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);//解决输入框与外层滚动的冲突
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });
            try {
                // The stem is HTML whose images URLImageParser supplies; any exception from
                // rendering is caught and ignored.
                tv_question_title.append(Html.fromHtml(studentPartQuestionListDTO.getQuestion().getStem(), new URLImageParser(tv_question_title, getContext()), null));

            } catch (Exception e) {

            }

            // The picture area shows only for the answer type; other types swap the text box for
            // the option list.
            rl_pic.setVisibility(View.GONE);
            if (studentPartQuestionListDTO.getQuestion().getTypeId() == ExamineConfig.ANSWER_TYPE) {
                rl_pic.setVisibility(View.VISIBLE);
            } else {
                //选项
                et_content.setVisibility(View.GONE);
                lv_option.setVisibility(View.VISIBLE);
                // The adapter writes directly into this question bean, so answers picked in the
                // list land in the shared data.
                adapter = new VideoSingleFragmentAdapter(getContext(), studentPartQuestionListDTO.getQuestion().getOptionList(), studentPartQuestionListDTO.getQuestion().getTypeId(), studentPartQuestionListDTO.getQuestion(), isShowDetail);
                lv_option.setAdapter(adapter);
            }

            if (isShowDetail) {
                et_content.setHint("");
                et_content.setFocusable(false);
            } else {
                et_content.setFocusable(true);
            }

            // The bottom area is hidden while answering and left as laid out in review mode.
            if (!isShowDetail) {
                ll_bottom.setVisibility(View.GONE);
            }

        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    // 是否可以垂直滚动
    private boolean canVerticalScroll(EditText editText) {
        // True when the content has more lines than the box shows at most, i.e. the box itself
        // needs to scroll.
        return editText.getLineCount() > editText.getMaxLines();
    }

    /**
     * Same letter mapping as the adapter: 0 gives "A", 3 gives "D".
     */
    public String dealNUM(int position) {
        char[] ch = "A".toCharArray();
        ch[0] += position;
        return String.valueOf(ch);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked image is uploaded; the progress dialog opened here is closed by
        // the upload callback.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                showProgressDialog();
                neuPicUploadPicUtil.upLoadPic(getActivity(), selectList.get(0));
            }
        }
    }

    /**
     * true shows the picker and hides the thumbnail and the close button's container; false shows
     * the thumbnail and close button once a picture is set.
     */
    public void showPicSelectState(boolean showState) {
        if (showState) {
            iv_show_pic.setVisibility(View.GONE);
            ll_select_pic.setVisibility(View.VISIBLE);
            ((View) iv_close.getParent()).setVisibility(View.GONE);
        } else {
            iv_show_pic.setVisibility(View.VISIBLE);
            ll_select_pic.setVisibility(View.GONE);
            ((View) iv_close.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every layout pass of main, compares the visible window frame with the root height
     * and scrolls main to keep scroll above the keyboard.
     */
    private void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取main在窗体的可视区域
                main.getWindowVisibleDisplayFrame(rect);
                // 获取main在窗体的不可视区域高度
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                // 若不可视区域高度大于1/4窗体显示过盖了软键盘
                if (mainInvisibleHeight > main.getRootView().getHeight() / 4) {

                    // 调整scroll的位置,每次软键盘弹出只调整一次
                    if (isFirst) {
                        // Example: root height 2000 and rect.bottom 1200 give a hidden height of
                        // 800, above 2000/4 = 500, so the keyboard counts as shown; with scroll at
                        // y 900 and 500 tall its bottom is 1400, and main scrolls up 1400 - 1200 =
                        // 200 so that bottom meets the keyboard's top.
                        int[] location = new int[2];
                        // 获取scroll在窗体的坐标
                        scroll.getLocationInWindow(location);
                        // 计算main需要滚动的高度
                        int scrollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                        main.scrollTo(0, scrollHeight);
                        isFirst = false;
                    }

                } else {
                    // 软键盘没有显示，则还原位置
                    main.scrollTo(0, 0);
                    // Re-arms the one-time adjustment for the next keyboard show.
                    isFirst = true;
                }

            }
        });

    }

    /**
     * The dialog is created once and reused for later uploads; it cannot be dismissed by a touch
     * outside it.
     */
    protected void showProgressDialog() {
        if (progressDialog == null && getContext() != null)
            progressDialog = CustomProgressDialog.createDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Redraws the option rows from the current option beans; the adapter exists only for
     * choice-type questions.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
