/*
 * Shows a video quiz one question per page in a ViewPager2 with swiping turned off, built from the
 * question bean passed in the Intent. On submit it builds one request per question, grades each
 * one locally by comparing the reference and student answers, posts the list to the server, and
 * opens VideoResultActivity with the graded list. A JSON snapshot of the bean is taken in
 * onCreate. When the result screen posts OnVideoTestBackEvent 1, the snapshot restores the
 * unanswered questions and setData rebuilds every page. The displayed question list is also
 * published to VideoExaminFragmentBeanUtils while this screen lives, and it is cleared in
 * onDestroy.
 */
package com.dortaro.se.module.videoexamine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.example.zhouwei.library.CustomPopWindow;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnExamineEvent;
import com.dortaro.se.event.OnVideoTestBackEvent;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.examine.adapter.ExaminePagerAdapter;
import com.dortaro.se.module.examine.adapter.MyFragmentPager2Adapter;
import com.dortaro.se.module.examine.adapter.PopExamineAdapter;
import com.dortaro.se.module.video.bean.VideoTestTimeBean;
import com.dortaro.se.module.videoexamine.bean.VideoRequestBean;
import com.dortaro.se.module.videoexamine.bean.VideoTranslateBean;
import com.dortaro.se.module.videoexamine.frament.VideoMixSingleOptionsFragment;
import com.dortaro.se.module.videoexamine.utils.VideoExaminFragmentBeanUtils;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.EmptyLayout;
import com.dortaro.se.widget.dialog.AlertDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频+试题页面
 */
public class VideoExamineActivity extends BaseActivity {
    /**
     * True when opened with the "isShow" extra in review mode: save and submit stay hidden and
     * paging skips dealSave.
     */
    private boolean isShowDetail;
    private ViewPager2 vp_pager;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_after, tv_pre, tv_save, tv_submit;
    private TextView tv_title;
    private int saveState = -1;
    /**
     * Index of the visible page, kept equal to the pager's item by onPageSelected and moved by the
     * previous/next buttons before they call setCurrentItem.
     */
    private int currentPosition = -1;
    /**
     * Attempt number shown in the title when several attempts can be reviewed.
     */
    private int currentSequence = 1;
    private int delayMillis = 60000;
    private String currentMillis = "9999999999";
    private ImageView iv_right;
    private ExaminePagerAdapter examinePagerAdapter;
    private CustomPopWindow mcustomPopWindow;
    /**
     * Number of recorded attempts, 1 when the extra is absent; above 1 in review mode, the title
     * turns into a picker.
     */
    private int finishTimes;
    private RelativeLayout rl_detail_top;
    private TextView tv_detail_finish_time;
    private TextView tv_detail_finish_score;
    private LinearLayout ll_top;
    private ImageView iv_down_arrow;
    /**
     * Question set currently shown and graded; it is replaced by a fresh copy from tempJson when
     * the user answers again.
     */
    private VideoTestTimeBean.DataDTO videoTestBean;
    /**
     * Questions of a supported type, in the same order as fragmentList, so index n of one matches
     * page n of the other.
     */
    private List<VideoTestTimeBean.DataDTO.QuestionListDTO> mStudentParQuestionList = new ArrayList<>();
    private boolean isfirst = true;
    private ImageView iv_examine_top_icon;
    /**
     * JSON copy of the bean as it arrived, before setData or any answer changes it.
     */
    private String tempJson;
    private EmptyLayout ll_empt;
    CourseInfoItemBean.DataDTO.ChildrenDTO courseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        initEmptyHead();
        // Registered before any event can arrive; onDestroy unregisters it so the bus does not
        // keep a destroyed activity.
        EventBus.getDefault().register(this);
        isShowDetail = getIntent().getBooleanExtra("isShow", false);
        finishTimes = getIntent().getIntExtra("finishTimes", 1);
        videoTestBean = (VideoTestTimeBean.DataDTO) getIntent().getSerializableExtra("bean");
        courseInfo = (CourseInfoItemBean.DataDTO.ChildrenDTO) getIntent().getSerializableExtra("course");
        // The snapshot is taken before setData writes the judge options into the bean and before
        // any answer is recorded, so a retry starts from the untouched data.
        tempJson = CacheManager.parserJsonByObject(videoTestBean);
        initUI();
        setData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnVideoTestBackEvent event) {
        // 1 comes from the result screen's "再答一次" button; 2 and 3 come from its continue and
        // review buttons and close this quiz.
        switch (event.mMethod) {
            case 1: {
                // Parsing the snapshot gives a new object, so answers stored on the previous bean
                // are discarded and every question starts unanswered.
                videoTestBean = CacheManager.parserObjectByJson(tempJson, VideoTestTimeBean.DataDTO.class);
                setData();
            }
            break;
            case 2: {
                finish();
            }
            break;
            case 3: {
                finish();
            }
        }
    }

    public void sendRequest() {
        // The dialog is only shown while the activity is alive; setData closes it at its end.
        if (!isFinishing()) {
            showProgressDialog();
        }
    }

    public void sendSubmmitRequest() {

    }

    public void sendUndoRequest(boolean isUndo) {
    }

    public void sendRestQuest(boolean isRestart) {
    }


    private void initUI() {
        iv_examine_top_icon = findViewById(R.id.iv_examine_top_icon);
        iv_down_arrow = findViewById(R.id.iv_down_arrow);
        vp_pager = findViewById(R.id.vp_pager);
        tv_title = findViewById(R.id.tv_title);

        iv_right = findViewById(R.id.iv_right);
        tv_pre = findViewById(R.id.tv_pre);
        tv_after = findViewById(R.id.tv_after);
        tv_save = findViewById(R.id.tv_save);

        tv_submit = findViewById(R.id.tv_submit);

        rl_detail_top = findViewById(R.id.rl_detail_top);
        tv_detail_finish_time = findViewById(R.id.tv_detail_finish_time);
        tv_detail_finish_score = findViewById(R.id.tv_detail_finish_score);
        ll_top = findViewById(R.id.ll_top);
        ll_empt = findViewById(R.id.ll_empt);
        initTitle("", "", "");
        if (isShowDetail) {
            rl_detail_top.setVisibility(View.VISIBLE);
        } else {
            rl_detail_top.setVisibility(View.GONE);
        }
        // With swiping disabled, pages change only through the previous/next buttons and the
        // answer-card event.
        vp_pager.setUserInputEnabled(false);
        tv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bounds check is needed because setShowState hides "previous" on the first
                // page and "next" on the last.
                vp_pager.setCurrentItem(--currentPosition);
                if (!isShowDetail) {
                    dealSave(false, false, true);
                }
            }
        });
        tv_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_pager.setCurrentItem(++currentPosition);
                if (!isShowDetail) {
                    dealSave(false, false, true);
                }
            }
        });
        // When reviewing more than one attempt, the title shows the attempt number with an arrow,
        // and tapping it opens the attempt list.
        if (finishTimes > 1 && isShowDetail) {
            initTitle("", "第" + currentSequence + "次作答", "");
            iv_down_arrow.setVisibility(View.VISIBLE);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopListView();
                }
            });
        }

    }

    public void setData() {
        // Both lists are cleared first, so rebuilding after a retry does not duplicate pages.
        fragmentList.clear();
        mStudentParQuestionList.clear();
        tv_title.setText(videoTestBean.getVideoTestName() + "");
        // i counts every question, including unsupported types, so each fragment gets its index in
        // getQuestionList(). For example, with types single, unknown, judge, the fragments get 0
        // and 2 while they sit at pager positions 0 and 1.
        int i = 0;
        tv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        for (VideoTestTimeBean.DataDTO.QuestionListDTO bean : videoTestBean.getQuestionList()) {
            if (bean.getQuestion().getTypeId() == ExamineConfig.SINGLE_TYPE) {
                // Each page receives the full question count, the review flag and a label that
                // selects single choice, multiple choice, true/false or open answer.
                Fragment optionFragment = VideoMixSingleOptionsFragment.getInstance(videoTestBean.getQuestionList().size(), isShowDetail, "0", "单选", i);
                mStudentParQuestionList.add(bean);
                fragmentList.add(optionFragment);
            } else if (bean.getQuestion().getTypeId() == ExamineConfig.MUL_TYPE) {
                Fragment optionFragment = VideoMixSingleOptionsFragment.getInstance(videoTestBean.getQuestionList().size(), isShowDetail, "0", "多选", i);
                mStudentParQuestionList.add(bean);
                fragmentList.add(optionFragment);
            } else if (bean.getQuestion().getTypeId() == ExamineConfig.JUDGE_TYPE) {
                Fragment optionFragment = VideoMixSingleOptionsFragment.getInstance(videoTestBean.getQuestionList().size(), isShowDetail, "0", "判断", i);
                // True/false questions get two fixed options written into the bean, replacing any
                // option list it had: "正确" with id "1" and "错误" with id "0". Because the bean
                // itself is changed, this runs again on the restored copy after a retry.
                VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO optionListDTO1 = new VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO();
                optionListDTO1.setQuestionOption("正确");
                optionListDTO1.setId("1");
                VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO optionListDTO2 = new VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO();
                optionListDTO2.setQuestionOption("错误");
                optionListDTO2.setId("0");
                List<VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO> mOptionListDTO = new ArrayList<>();
                mOptionListDTO.add(optionListDTO1);
                mOptionListDTO.add(optionListDTO2);
                bean.getQuestion().setOptionList(mOptionListDTO);
                mStudentParQuestionList.add(bean);
                fragmentList.add(optionFragment);
            } else if (bean.getQuestion().getTypeId() == ExamineConfig.ANSWER_TYPE) {
                Fragment optionFragment = VideoMixSingleOptionsFragment.getInstance(videoTestBean.getQuestionList().size(), isShowDetail, "0", "问答", i);
                mStudentParQuestionList.add(bean);
                fragmentList.add(optionFragment);
            }
            i++;
        }
        // Publishes the displayed list for the page fragments to share; onDestroy sets it back to
        // null.
        VideoExaminFragmentBeanUtils.getThis().setStudentPartQuestionListDTOS(mStudentParQuestionList);
        // A new adapter on every call means a retry replaces all pages rather than updating them.
        MyFragmentPager2Adapter pager2Adapter = new MyFragmentPager2Adapter(this, fragmentList);
        vp_pager.setAdapter(pager2Adapter);
        // A further callback is added on each setData call and none is removed, so after a retry
        // several callbacks run for each page change; each one sets the same position and button
        // state.
        vp_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                setShowState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The new adapter starts on its first page, so the tracked position is reset to match.
        currentPosition = 0;
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSave(false, true, false);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSave(true, false, false);
            }
        });
        // With no supported questions there is no page 0, and the buttons keep their layout
        // defaults.
        if (fragmentList.size() > 0) {
            setShowState(0);
        }
        ll_empt.setErrorType(4);
        // Closes the progress dialog that sendRequest may have opened.
        closeProgressDialog();
    }

    public void dealSave(boolean isSubmmit, boolean isSameFromLastTime, boolean isNext) {
        // Only the submit path acts in this method; the paging and save calls pass false here.
        if (isSubmmit) {
            int notAnswerNum = 0;
            String msg = "";
            // Counts unanswered questions across the whole question list, not just the displayed
            // ones.
            for (VideoTestTimeBean.DataDTO.QuestionListDTO bean : videoTestBean.getQuestionList()) {
                if (bean.getQuestion().getAnswerFlag() == 0) {
                    notAnswerNum++;
                }
            }
            if (notAnswerNum == 0) {
                msg = "确定需要提交吗？";
            } else {
                msg = "还有" + notAnswerNum + "道题没有作答，确定需要提交吗？";
            }
            // With any question unanswered, the user must confirm first. For example, 2 of 5
            // unanswered shows "还有2道题没有作答，确定需要提交吗？". With none unanswered, the answers are
            // committed at once without a dialog.
            if (notAnswerNum > 0) {
                new AlertDialog(this).builder().setTitle("提示")
                        .setMsg(msg).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendVideoCommit();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                sendVideoCommit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void sendVideoCommit() {
        List<VideoRequestBean> videoRequestBeanList = new ArrayList<>();
        // One request is built for every question in the bean, in list order.
        for (VideoTestTimeBean.DataDTO.QuestionListDTO bean : videoTestBean.getQuestionList()) {
            VideoRequestBean videoRequestBean = new VideoRequestBean();
            // The class id is null when the screen was opened without the "course" extra.
            videoRequestBean.setClassId(courseInfo == null ? null : courseInfo.getTeachClassId());
            videoRequestBean.setId(null);
            videoRequestBean.setCollegeId(bean.getCollegeId());
            videoRequestBean.setVideoTestId(bean.getVideoTestId());
            videoRequestBean.setKtId(bean.getKtId());
            videoRequestBean.setArrangeId(bean.getArrangeId());
            videoRequestBean.setStudentId(AccountHelper.getUser().getUserId());
            videoRequestBean.setStudentName(AccountHelper.getUser().getRealName());
            videoRequestBean.setQuestionId(bean.getQuestionId());
            videoRequestBean.setAnswerResourcePath(bean.getQuestion().getAnswerResourcePath());
            {
                // The answer text is sent only for questions flagged as answered with a non-empty
                // answer.
                if (bean.getQuestion().getAnswerFlag() == 1 && UIHelper.isNullForString(bean.getQuestion().getStudentAnswer()) == false) {
                    videoRequestBean.setAnswerContent(bean.getQuestion().getStudentAnswer());
                }
                // An unanswered multiple-choice question sends an empty string, while other
                // unanswered types leave the answer content unset.
                if (bean.getQuestion().getTypeId() == ExamineConfig.MUL_TYPE && bean.getQuestion().getAnswerFlag() == 0 && UIHelper.isNullForString(bean.getQuestion().getStudentAnswer())) {
                    videoRequestBean.setAnswerContent("");
                }
                // Grading is local: the result is 1 only when both answers are non-empty and
                // exactly equal by String.equals. For example, reference "A" and student "A" gives
                // 1, while any empty answer gives 2, even when the reference is empty too.
                if (UIHelper.isNullForString(bean.getQuestion().getReferenceAnswer()) == false && !UIHelper.isNullForString(bean.getQuestion().getStudentAnswer()) && bean.getQuestion().getReferenceAnswer().equals(bean.getQuestion().getStudentAnswer())) {
                    videoRequestBean.setAnswerResult(1);
                } else {
                    videoRequestBean.setAnswerResult(2);
                }
            }
            videoRequestBeanList.add(videoRequestBean);
        }
        // On failure only a toast is shown and the user stays on the quiz. Any response that
        // reaches onResponse counts as success, and its body is only logged.
        NeuNetworkRequest.getThis().saveStuQuestionStudy(videoRequestBeanList, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UIHelper.showToast("提交失败请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("lrvideo", response);

                // The result screen gets the same graded list plus the answer type and back point,
                // which decide its buttons. This activity stays open underneath until that screen
                // posts an OnVideoTestBackEvent.
                Intent intent = new Intent(VideoExamineActivity.this, VideoResultActivity.class);
                VideoTranslateBean videoTranslateBean = new VideoTranslateBean();
                videoTranslateBean.setAnswerType(videoTestBean.getAnswerType());
                videoTranslateBean.setBackPoint(videoTestBean.getBackPoint());
                videoTranslateBean.setVideoRequestBeanList(videoRequestBeanList);
                intent.putExtra("bean", videoTranslateBean);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnExamineEvent event) {
        //1 根据答题卡跳转到具体题
        switch (event.mMethod) {
            // The answer card sends 1-based question numbers, so question 3 opens page index 2;
            // the jump is made without animation.
            case 1: {
                isfirst = true;
                vp_pager.setCurrentItem(event.position - 1, false);
            }
            break;
        }
    }


    public void setShowState(int position) {
        // The first page is checked before the last, so a single-page quiz falls in this branch
        // and shows only submit.
        if (position == 0) {
            if (fragmentList.size() == 1) {
                tv_pre.setVisibility(View.GONE);
                tv_after.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                tv_submit.setVisibility(View.VISIBLE);
            } else {
                tv_pre.setVisibility(View.GONE);
                tv_after.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
            }
        } else if (position == (fragmentList.size() - 1)) {
            tv_pre.setVisibility(View.VISIBLE);
            tv_after.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
        } else {
            tv_pre.setVisibility(View.VISIBLE);
            tv_after.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }
        // Review mode never offers save or submit, whatever the page.
        if (isShowDetail) {
            tv_save.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
        }
    }

    /**
     * The back key is ignored, so the quiz closes only when the result screen posts event 2 or 3.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 显示列表弹出框
     */
    private void showPopListView() {
        if (!isFinishing()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_examine, null);
            ListView listView = contentView.findViewById(R.id.lv_pop_examin);
            // Lists the attempt numbers from 1 to finishTimes; for example, 3 gives "1", "2", "3".
            List<String> times = new ArrayList<>();
            if (finishTimes > 1) {
                for (int i = 1; i <= finishTimes; i++) {
                    times.add("" + i);
                }
                listView.setAdapter(new PopExamineAdapter(this, times));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
                AutoUtils.auto(contentView);
                // Full width, dropped below the top bar.
                mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(contentView)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .create()
                        .showAsDropDown(ll_top);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the shared list so it does not outlive this screen.
        VideoExaminFragmentBeanUtils.getThis().setStudentPartQuestionListDTOS(null);
        super.onDestroy();
    }

    DialogPlus dialog;

    public void showMessageDialog() {
        if (!isFinishing()) {
            View dialogView = View.inflate(this, R.layout.dialog_examine_info, null);
            TextView tv_submmit = dialogView.findViewById(R.id.tv_submmit);
            // With setCancelable(false), back and outside taps do not close the dialog; only
            // tv_submmit dismisses it.
            dialog = DialogPlus.newDialog(this)
                    .setContentWidth(AutoUtils.getPercentWidthSize(620))
                    .setContentHolder(new ViewHolder(dialogView))
                    .setContentBackgroundResource(R.drawable.shape_pop_whtie_bg)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .create();
            dialog.show();
            tv_submmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }

}
