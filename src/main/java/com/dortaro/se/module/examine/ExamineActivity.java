/*
 * Screen for answering a test, questionnaire or homework paper, or, with isShow set, for viewing a
 * submitted attempt. In answer mode it loads the paper for the candidate and arrangement and shows
 * one ExamineSingleFragment per question in a ViewPager2 with swiping disabled. It saves all
 * answers whenever the user moves between questions. Submitting saves once more, asks the server
 * how many questions are unanswered, confirms if any remain, then submits and posts state 2. In
 * view mode it loads the chosen attempt, shows its time and score, and lets the user switch
 * attempts from a drop-down. EventBus brings answer-card jumps in and sends progress states out.
 */
package com.dortaro.se.module.examine;

import android.content.Intent;
import android.os.Bundle;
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

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnExamineEvent;
import com.dortaro.se.event.OnExamineProcessState;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.examine.adapter.MyFragmentPager2Adapter;
import com.dortaro.se.module.examine.adapter.PopExamineAdapter;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.module.examine.bean.ExamineRequireParentBean;
import com.dortaro.se.module.examine.fragment.ExamineSingleFragment;
import com.dortaro.se.module.examine.utils.ExaminTransmitUtil;
import com.dortaro.se.module.video.bean.VideoTestTimeBean;
import com.dortaro.se.module.videoexamine.ExaminAnswerActivity;
import com.dortaro.se.module.videoexamine.ExamineConfig;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.EmptyLayout;
import com.dortaro.se.widget.dialog.AlertDialog;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.JsonObject;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 考试、问卷、作业：作答（isShow false）或查看已交的第N次作答（isShow true）
 */
public class ExamineActivity extends BaseActivity {
    /**
     * Fixed for the activity's lifetime; it chooses which request loads the paper and whether
     * navigation saves answers.
     */
    private boolean isShowDetail;
    private ViewPager2 vp_pager;
    /**
     * One fragment per question, rebuilt on each load; its size decides which page counts as last
     * in setShowState.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_after, tv_pre, tv_save, tv_submit;
    /**
     * Mirrors the pager page. The page-change callback updates it, setData resets it to 0, and the
     * previous and next buttons step from it.
     */
    private int currentPosition = 0;
    /**
     * 1-based attempt number, sent with the detail request and shown in the title; only the
     * attempt drop-down changes it.
     */
    private int currentSequence = 1;
    private CustomPopWindow mcustomPopWindow;
    /**
     * Number of submitted attempts from the intent, 1 by default; the drop-down appears only when
     * this exceeds 1 in view mode.
     */
    private int finishTimes;
    private RelativeLayout rl_detail_top;
    private TextView tv_detail_finish_time;
    private TextView tv_detail_finish_score;
    private LinearLayout ll_top;
    private ImageView iv_down_arrow;
    private EmptyLayout ll_empt;
    private String teacherID;
    private String candidateId;
    private String arrangementId;
    private String testId;
    private CourseInfoItemBean.DataDTO.ChildrenDTO courseInfo;
    /**
     * The last parsed paper; it is null before loading or when the response had no questions. The
     * answer card button does nothing while it is null.
     */
    private ExamineInfoBean examineInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        initEmptyHead();
        // Registered before any request so answer-card jumps are received; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        isShowDetail = getIntent().getBooleanExtra("isShow", false);
        finishTimes = getIntent().getIntExtra("finishTimes", 1);
        teacherID = getIntent().getStringExtra("teacherID");
        candidateId = getIntent().getStringExtra("candidateId");
        arrangementId = getIntent().getStringExtra("arrangementId");
        // The course entry must be present: its test id, name and id are read here and again
        // during submission and error handling.
        courseInfo = (CourseInfoItemBean.DataDTO.ChildrenDTO) getIntent().getSerializableExtra("bean");
        // Kept separately because the detail request sends it and showError posts it.
        testId = courseInfo.getTestId();
        initUI();
        if (isShowDetail) {
            sendDetailRequest();
        } else {
            // Posts progress state 1 for this course item before loading; a successful submission
            // later posts state 2.
            EventBus.getDefault().post(new OnExamineProcessState(1, courseInfo.getId(), 1));
            sendRequest();
        }
    }

    private void initUI() {
        iv_down_arrow = findViewById(R.id.iv_down_arrow);
        vp_pager = findViewById(R.id.vp_pager);
        tv_pre = findViewById(R.id.tv_pre);
        tv_after = findViewById(R.id.tv_after);
        tv_save = findViewById(R.id.tv_save);
        tv_submit = findViewById(R.id.tv_submit);
        rl_detail_top = findViewById(R.id.rl_detail_top);
        tv_detail_finish_time = findViewById(R.id.tv_detail_finish_time);
        tv_detail_finish_score = findViewById(R.id.tv_detail_finish_score);
        ll_top = findViewById(R.id.ll_top);
        ll_empt = findViewById(R.id.ll_empt);
        initTitle("", courseInfo.getResName(), "答题卡");
        rl_detail_top.setVisibility(isShowDetail ? View.VISIBLE : View.GONE);
        // Swiping is off, so pages change only through the buttons and answer-card jumps, and in
        // answer mode each of these also saves.
        vp_pager.setUserInputEnabled(false);
        vp_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                setShowState(position);
            }
        });
        tv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page moves first and then all answers are saved; the save sends every
                // question, not only the one just left.
                vp_pager.setCurrentItem(currentPosition - 1);
                if (!isShowDetail) {
                    dealSave(false);
                }
            }
        });
        tv_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_pager.setCurrentItem(currentPosition + 1);
                if (!isShowDetail) {
                    dealSave(false);
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting always saves first; sendNotAnswerRequest runs only after that save
                // succeeds.
                dealSave(true);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a paper with questions has loaded.
                if (examineInfoBean == null) {
                    return;
                }
                // The paper is handed over through ExaminTransmitUtil rather than as an intent
                // extra.
                ExaminTransmitUtil.getThis().setExamineInfoBean(examineInfoBean);
                Intent intent = new Intent(ExamineActivity.this, ExaminAnswerActivity.class);
                intent.putExtra("isShow", isShowDetail);
                startActivity(intent);
            }
        });
        // Attempts can be switched only when reviewing more than one attempt; otherwise the title
        // keeps the paper name.
        if (finishTimes > 1 && isShowDetail) {
            tv_title.setText("第" + currentSequence + "次作答");
            iv_down_arrow.setVisibility(View.VISIBLE);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopListView();
                }
            });
        }
    }

    public void sendRequest() {
        showProgressDialog();
        NeuNetworkRequest.getThis().getExaminationInfo(candidateId, arrangementId, new PaperHandler());
    }

    public void sendDetailRequest() {
        showProgressDialog();
        // The user id comes from the signed-in account, not from candidateId, and the attempt
        // number is sent as a string.
        NeuNetworkRequest.getThis().getExaminationDetailInfo(testId, AccountHelper.getUser().getUserId(), arrangementId,
                currentSequence + "", new PaperHandler());
    }

    /**
     * Used by both loads: it parses the paper, shows the empty state when there are no questions,
     * fills the review header in view mode, and then rebuilds the pages.
     */
    private class PaperHandler extends MyHttpResponseHandler {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Logger.i("lr", response);
            closeProgressDialog();
            examineInfoBean = CacheManager.parserObjectByJson(response, ExamineInfoBean.class);
            if (examineInfoBean == null || UIHelper.isNullForList(examineInfoBean.getData())) {
                // Reset to null so the answer card button sees no paper after an empty result.
                examineInfoBean = null;
                ll_empt.setErrorMessage("暂无试题");
                ll_empt.setErrorType(1);
                return;
            }
            if (isShowDetail) {
                tv_detail_finish_time.setText("提交时间: " + examineInfoBean.getSubmitTime());
                // Shows the score over the total, such as "得分: 8/10".
                tv_detail_finish_score.setText("得分: " + examineInfoBean.getScore() + "/" + examineInfoBean.getTestScore());
            }
            setData();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            closeProgressDialog();
            showError(e);
        }
    }

    /**
     * 按学生答案勾选选项；判断题的选项 T/F 换成适配器认的 1/0
     */
    public void setData() {
        // Cleared so that a reload, for example after switching attempts, replaces the pages
        // instead of adding to them.
        fragmentList.clear();
        List<ExamineInfoBean.DataDTO> list = examineInfoBean.getData();
        for (int i = 0; i < list.size(); i++) {
            ExamineInfoBean.DataDTO bean = list.get(i);
            // Wrapping the answer and each id in commas makes matches whole-token: for the answer
            // "A,C", ",A,C," contains ",A," and ",C," but not ",AC,".
            String answer = "," + bean.getStudentAnswer() + ",";
            for (VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO.OptionListDTO option : bean.getOptionList()) {
                // Selection uses the original id, before the judge conversion below changes it.
                option.setSelectState(answer.contains("," + option.getId() + ","));
                if (bean.getTypeId() == ExamineConfig.JUDGE_TYPE) {
                    // For judge questions, any option id other than "T", including "F", becomes
                    // "0".
                    option.setId("T".equals(option.getId()) ? "1" : "0");
                }
            }
            // Each fragment gets the total question count, the mode, its 0-based index and its
            // question bean.
            fragmentList.add(ExamineSingleFragment.getInstance(list.size(), isShowDetail, i, bean));
        }
        vp_pager.setAdapter(new MyFragmentPager2Adapter(this, fragmentList));
        // Reset here as well as in the page callback, so the buttons are right for page 0 as soon
        // as the pages are built.
        currentPosition = 0;
        setShowState(0);
        ll_empt.setErrorType(4);
    }

    /**
     * Sends every question's current answer and resource path in one request, taken from
     * examineInfoBean's question beans. A failure shows the server message; a success goes on to
     * the unanswered check only when submitting.
     */
    public void dealSave(final boolean isSubmmit) {
        ExamineRequireParentBean parentBean = new ExamineRequireParentBean();
        parentBean.setCandidateId(candidateId);
        parentBean.setArrangementId(arrangementId);
        List<ExamineRequireParentBean.AnswerListDTO> answerList = new ArrayList<>();
        for (ExamineInfoBean.DataDTO bean : examineInfoBean.getData()) {
            ExamineRequireParentBean.AnswerListDTO answer = new ExamineRequireParentBean.AnswerListDTO();
            answer.setQuestionId(bean.getQuestionId());
            answer.setStudentAnswer(bean.getStudentAnswer());
            answer.setAnswerResourcePath(bean.getAnswerResourcePath());
            answerList.add(answer);
        }
        parentBean.setAnswerList(answerList);
        NeuNetworkRequest.getThis().saveExaminationInfo(candidateId, parentBean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (isSubmmit) {
                    sendNotAnswerRequest();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showError(e);
            }
        });
    }

    private void sendNotAnswerRequest() {
        NeuNetworkRequest.getThis().saveExaminationNotAnswer(candidateId, arrangementId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The response's data field is the number of unanswered questions; for 2 the
                // dialog asks "还有2道题没有作答，确定需要提交吗？", and 0 submits at once.
                int notAnswerNum = CacheManager.parserObjectByJson(response, JsonObject.class).get("data").getAsInt();
                if (notAnswerNum > 0) {
                    new AlertDialog(ExamineActivity.this).builder().setTitle("提示")
                            .setMsg("还有" + notAnswerNum + "道题没有作答，确定需要提交吗？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendSubmmitRequest();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    sendSubmmitRequest();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showError(e);
            }
        });
    }

    public void sendSubmmitRequest() {
        NeuNetworkRequest.getThis().getExaminationSubmit(candidateId, arrangementId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                // Reports the result state for this course item to the server; the response to
                // this call is not handled.
                NeuNetworkRequest.getThis().getSaveTestOrHomeworkResState(courseInfo, teacherID, 1, new MyHttpResponseHandler());
                // State 2 follows the state 1 posted when answering began.
                EventBus.getDefault().post(new OnExamineProcessState(1, courseInfo.getId(), 2));
                UIHelper.showToast("提交成功");
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showError(e);
            }
        });
    }

    /**
     * 截止时间已过时通知课程页置灰该试卷并退出
     */
    private void showError(Exception e) {
        // An error whose text does not parse into a message object is dropped with no toast.
        CommonDealBean dealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
        if (dealBean == null) {
            return;
        }
        UIHelper.showToast("" + dealBean.message);
        // Matched on the exact server message; any other error only shows the toast and leaves the
        // screen open.
        if ("已超过截止时间".equals(dealBean.message)) {
            EventBus.getDefault().post(new OnExamineProcessState(2, testId));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnExamineEvent event) {
        //1 根据答题卡跳转到具体题
        if (event.mMethod == 1) {
            // In answer mode, answers are saved before the jump, as they are for the previous and
            // next buttons.
            if (!isShowDetail) {
                dealSave(false);
            }
            // Event positions are 1-based question numbers, so question 1 maps to page 0; the jump
            // is not animated.
            vp_pager.setCurrentItem(event.position - 1, false);
        }
    }

    public void setShowState(int position) {
        // With one question, page 0 is both first and last, so neither previous nor next shows,
        // and submit shows in answer mode.
        boolean last = position == fragmentList.size() - 1;
        tv_pre.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        tv_after.setVisibility(last ? View.GONE : View.VISIBLE);
        // The save button is always hidden; saving happens through navigation and submit.
        tv_save.setVisibility(View.GONE);
        tv_submit.setVisibility(last && !isShowDetail ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示作答次数弹出框
     */
    private void showPopListView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_examine, null);
        ListView listView = contentView.findViewById(R.id.lv_pop_examin);
        List<String> data2 = new ArrayList<>();
        // Entries run from "1" to finishTimes; picking list index i loads attempt i + 1.
        for (int i = 1; i <= finishTimes; i++) {
            data2.add("" + i);
        }
        listView.setAdapter(new PopExamineAdapter(this, data2));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mcustomPopWindow.dissmiss();
                currentSequence = position + 1;
                tv_title.setText("第" + currentSequence + "次作答");
                sendDetailRequest();
            }
        });
        AutoUtils.auto(contentView);
        // Anchored below ll_top at full width.
        mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(ll_top);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
