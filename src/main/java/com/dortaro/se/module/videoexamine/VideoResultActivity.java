/*
 * Shows the graded answers received from VideoExamineActivity and picks one of three outcomes from
 * them. Its buttons post OnVideoTestBackEvent and finish: code 1 makes the quiz rebuild for
 * another try, code 2 closes the quiz, and code 3 closes it while carrying the video back point.
 * Because the back key is ignored, these buttons are the only way out.
 */
package com.dortaro.se.module.videoexamine;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnVideoTestBackEvent;
import com.dortaro.se.module.videoexamine.adapter.VideoResultItemAdapter;
import com.dortaro.se.module.videoexamine.bean.VideoRequestBean;
import com.dortaro.se.module.videoexamine.bean.VideoTranslateBean;

import org.greenrobot.eventbus.EventBus;

public class VideoResultActivity extends BaseActivity {
    GridView gv_result;
    TextView tv_result_state_msg;
    ImageView iv_result_state;
    TextView tv_continue;
    TextView tv_review;
    /**
     * Carries the graded request list, the answer type and the back point from the quiz screen.
     */
    VideoTranslateBean videoTranslateBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_result);
        gv_result = findViewById(R.id.gv_result);
        tv_result_state_msg = findViewById(R.id.tv_result_state_msg);
        iv_result_state = findViewById(R.id.iv_result_state);
        tv_review = findViewById(R.id.tv_review);
        tv_continue = findViewById(R.id.tv_continue);
        initTitle("","答题结果","");
        tv_left.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        // The extra is read without a null check, so this screen must be started with the "bean"
        // extra.
        videoTranslateBean = (VideoTranslateBean) getIntent().getSerializableExtra("bean");
        VideoResultItemAdapter videoResultItemAdapter = new VideoResultItemAdapter(this,videoTranslateBean.getVideoRequestBeanList());
        gv_result.setAdapter(videoResultItemAdapter);
        // State 1 means all answers are correct; 2 and 3 mean some are wrong, with the review
        // option offered only in 2.
        currentStateCode = judgeState();
        if (currentStateCode==1){
            // 回答正确  答题卡状态
            iv_result_state.setImageResource(R.drawable.icon_spcs_rs_01);
            tv_result_state_msg.setText("回答正确，请继续观看视频！");
            tv_review.setVisibility(View.GONE);
            tv_continue.setText("继续观看");
            tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quiz screen finishes on code 2, so closing here returns past it.
                    EventBus.getDefault().post(new OnVideoTestBackEvent(2));
                    finish();
                }
            });
        }else if (currentStateCode==2){
            // 回答错误  答题卡状态
            iv_result_state.setImageResource(R.drawable.icon_spcs_rs_02);
            tv_result_state_msg.setText("回答错误，请回看视频！");
            tv_review.setText("回看视频");
            tv_continue.setText("再答一次");
            tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 1 makes the quiz restore its snapshot and show the questions again
                    // unanswered.
                    EventBus.getDefault().post(new OnVideoTestBackEvent(1));
                    finish();
                }
            });
            tv_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回播放，并回看到指定时间点
                    EventBus.getDefault().post(new OnVideoTestBackEvent(3,videoTranslateBean.getBackPoint()));
                    // The quiz screen finishes on code 3; the back point travels in the event for
                    // whoever else listens.
                    finish();
                }
            });
        }else{
            // 回答错误  继续观看状态
            iv_result_state.setImageResource(R.drawable.icon_spcs_rs_02);
            tv_result_state_msg.setText("回答错误，请继续观看！");
            // The review button is relabelled here and leads to the same code 2 as continue does
            // in state 1.
            tv_review.setText("继续观看");
            tv_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new OnVideoTestBackEvent(2));
                    finish();
                }
            });
            tv_continue.setText("再答一次");
            tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new OnVideoTestBackEvent(1));
                    finish();
                }
            });
        }
    }

    int currentStateCode;

    /**
     * One result of 2 marks the set wrong, and answer type 1 then allows review. For example,
     * results 1, 2, 1 give 2 with answer type 1 and 3 with any other type. An empty list stays all
     * right and gives 1.
     */
    public int judgeState(){
        boolean allRight = true;
        for(VideoRequestBean bean:videoTranslateBean.getVideoRequestBeanList()){
            if(bean.getAnswerResult()==2){
              allRight = false;
              break;
            }
        }
        if(allRight==false){
            if(videoTranslateBean.getAnswerType()==1){
                return 2;
            }else{
                return 3;
            }
        }else{
            return 1;
        }
    }

    /**
     * Ignoring back forces a choice between the shown buttons, so the quiz screen always gets an
     * event.
     */
    @Override
    public void onBackPressed() {

    }
}
