/*
 * Runs the classroom vote screen: on creation it loads the vote for the calendar, vote instance
 * and class ids from the intent, shows its title, and pages through the questions with one
 * VoteSelectFragment each. The title bar's right button runs a two-step submit: sendSaveRequest
 * checks that every question has at least one checked option and saves those marked by
 * isNeedUpload, and only after that save succeeds does sendCommitRequest finalize the vote.
 * questionList is the shared state: the pager hands its items to the fragments, and
 * sendSaveRequest reads isChecked and isNeedUpload from the same objects. Every request error goes
 * through showError.
 */
package com.dortaro.se.module.vote;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.ErrorDealBean;
import com.dortaro.se.module.vote.bean.VoteBean;
import com.dortaro.se.module.vote.bean.VoteParam;
import com.dortaro.se.module.vote.fragment.VoteSelectFragment;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 课堂投票：每页一题，保存改过的题后提交
 */
public class VoteActivity extends BaseActivity {

    private ViewPager vp_vote;
    private String calendarId;
    private String voteInstanceId;
    private String classId;
    /**
     * Filled once from the load response and read by both the pager adapter and sendSaveRequest;
     * it starts empty, so a submit before loading finishes sends a save with no questions.
     */
    private List<VoteBean.DataDTO.ListDTO> questionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        initTitle("", "投票", "提交");
        calendarId = getIntent().getStringExtra("calendarId");
        voteInstanceId = getIntent().getStringExtra("voteInstanceId");
        classId = getIntent().getStringExtra("classId");
        vp_vote = findViewById(R.id.vp_vote);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSaveRequest();
            }
        });
        showProgressDialog();
        NeuNetworkRequest.getThis().getVoteList(calendarId, voteInstanceId, classId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                VoteBean bean = CacheManager.parserObjectByJson(response, VoteBean.class);
                // A missing or unparsable body leaves the list empty and the pager without an
                // adapter; the dialog was already closed above.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                tv_title.setText(bean.getData().getTitle());
                questionList.addAll(bean.getData().getList());
                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the
                // resumed state; off-screen pages stay started.
                vp_vote.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @Override
                    public Fragment getItem(int position) {
                        // FragmentPagerAdapter calls getItem only when no fragment exists yet for
                        // a position, so each question's fragment is built once and then reused.
                        return VoteSelectFragment.getInstance(questionList.get(position));
                    }

                    @Override
                    public int getCount() {
                        return questionList.size();
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showError(e);
            }
        });
    }

    private void sendSaveRequest() {
        VoteParam param = new VoteParam();
        param.setVoteInstanceId(voteInstanceId);
        param.setTermId(calendarId);
        param.setTeachingArrangementClassId(classId);
        // Questions are checked in list order; the first unanswered one shows its questionSort
        // number, moves the pager to its index and stops before anything is sent.
        for (int i = 0; i < questionList.size(); i++) {
            VoteBean.DataDTO.ListDTO dto = questionList.get(i);
            VoteParam.QuestionListDTO question = new VoteParam.QuestionListDTO();
            question.setQuestionId(dto.getQuestionId());
            for (VoteBean.DataDTO.ListDTO.OptionListDTO option : dto.getOptionList()) {
                // An option counts as chosen only when isChecked is the string "1"; for example,
                // options flagged "1", "0", "1" give two option ids.
                if ("1".equals(option.getIsChecked())) {
                    question.getOptionIds().add(option.getOptionId());
                }
            }
            // The answered check covers every question, including those whose isNeedUpload is
            // false, so an untouched question still blocks the submit.
            if (question.getOptionIds().isEmpty()) {
                UIHelper.showToast("第" + dto.getQuestionSort() + "题未作答");
                vp_vote.setCurrentItem(i);
                return;
            }
            // Only questions flagged by isNeedUpload go into the save; answered but unflagged ones
            // are checked and then left out.
            if (dto.isNeedUpload()) {
                param.getQuestionList().add(question);
            }
        }
        // The dialog stays open through both save and commit; it is closed by sendCommitRequest's
        // success or by showError.
        showProgressDialog();
        NeuNetworkRequest.getThis().saveVoteQuestion(param, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The commit is chained from the save's success, so a failed save never commits.
                sendCommitRequest();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showError(e);
            }
        });
    }

    private void sendCommitRequest() {
        NeuNetworkRequest.getThis().getCommitVote(calendarId, voteInstanceId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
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
     * Closing the dialog here covers every failure path in loading, saving and committing; a toast
     * appears only when the message parses as an ErrorDealBean, otherwise the error passes
     * silently.
     */
    private void showError(Exception e) {
        closeProgressDialog();
        ErrorDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), ErrorDealBean.class);
        if (bean != null) {
            UIHelper.showToast(bean.getMessage());
        }
    }
}
