/*
 * Shows the answer card list for an exam, taking its data from the shared ExaminTransmitUtil
 * holder rather than from the intent. The isShow extra decides whether the result legend is shown
 * and is handed to the adapter as well. While the activity is started it listens on EventBus and
 * closes itself on an OnExamineEvent with mMethod 1. When it finishes for good, it clears the
 * holder's bean.
 */
package com.dortaro.se.module.videoexamine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnExamineEvent;
import com.dortaro.se.module.examine.adapter.ExamineAnswerAdapter;
import com.dortaro.se.module.examine.bean.ExamineInfoBean;
import com.dortaro.se.module.examine.utils.ExaminTransmitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述 考试答题卡界面
 */
public class ExaminAnswerActivity extends BaseActivity {
    private boolean isShow;
    private ExamineInfoBean examineInfoBean;
    private ListView listView;
    private ExamineAnswerAdapter answerAdapter;
    private LinearLayout ll_part_true;
    private ImageView iv_true;
    private ImageView iv_false;
    private ImageView iv_part_tue;
    private TextView tv_true;
    private TextView tv_false;
    private TextView tv_part_tue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examin_answercard);
        initTitle("", "答题卡", "");
        // Defaults to false when the intent has no such extra, which leaves the legend hidden.
        isShow = getIntent().getBooleanExtra("isShow", false);
        listView = findViewById(R.id.lv_answer);
        iv_true = findViewById(R.id.iv_true);
        iv_false = findViewById(R.id.iv_false);
        iv_part_tue = findViewById(R.id.iv_part_tue);
        tv_true = findViewById(R.id.tv_true);
        tv_false = findViewById(R.id.tv_false);
        tv_part_tue = findViewById(R.id.tv_part_tue);
        ll_part_true = findViewById(R.id.ll_part_true);
        // The legend texts, the partly-correct row and the colored markers are set only in this
        // mode; otherwise the layout's defaults stay.
        if (isShow) {
            ll_part_true.setVisibility(View.VISIBLE);
            tv_true.setText("正确");
            tv_false.setText("错误");
            tv_part_tue.setText("部分正确");
            iv_true.setBackground(getBaseContext().getResources().getDrawable(R.drawable.shape_examine_answer_true));
            iv_false.setBackground(getBaseContext().getResources().getDrawable(R.drawable.shape_examine_answer_false));
            iv_part_tue.setBackground(getBaseContext().getResources().getDrawable(R.drawable.shape_examine_answer_part));
        }
        // The holder must hold a bean before this activity starts; getData is called on it
        // directly, so a null bean throws here.
        examineInfoBean = ExaminTransmitUtil.getThis().getExamineInfoBean();
        answerAdapter = new ExamineAnswerAdapter(this, examineInfoBean.getData(), isShow);
        listView.setAdapter(answerAdapter);
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop means finish events reach this screen
        // only while it is started.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnExamineEvent onExamineEvent) {
        // Any other mMethod value is ignored.
        if (onExamineEvent.mMethod == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared bean when the card is closed for good, so the holder no longer keeps
        // this exam's data; a card that is only recreated still needs it.
        if (isFinishing()) {
            ExaminTransmitUtil.getThis().setExamineInfoBean(null);
        }
    }
}
