/*
 * Handles the second registration step: the user picks a college through LoginActivity's shared
 * picker and enters a real name and student number. These are sent together with the phone and
 * password that arrive as intent extras. A response whose flag is "success" shows a prompt, posts
 * OnBackEvent(4) on the default EventBus and closes this screen; any other outcome shows a failure
 * toast.
 */
package com.dortaro.se.module.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.module.login.bean.CollegeBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册第二步：学校、真实姓名和学号
 */
public class RegisterChoiseActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_school, tv_commint;
    private EditText et_name, et_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_choise);
        initEmptyHead();
        iv_back = findViewById(R.id.iv_back);
        tv_school = findViewById(R.id.tv_school);
        et_name = findViewById(R.id.et_name);
        et_number = findViewById(R.id.et_number);
        tv_commint = findViewById(R.id.tv_commint);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared picker stores the chosen DataDTO in tv_school's tag, which commit
                // reads back.
                LoginActivity.chooseCollege(RegisterChoiseActivity.this, tv_school);
            }
        });
        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(et_name.getText().toString().trim(), et_number.getText().toString().trim());
            }
        });
    }

    public void commit(String realName, String studentId) {
        CollegeBean.DataDTO college = (CollegeBean.DataDTO) tv_school.getTag();
        if (college == null) {
            UIHelper.showToast("请选择学校");
            return;
        }
        // Both values must be non-empty after trimming; either one missing gives the same toast.
        if (UIHelper.isNullForString(realName) || UIHelper.isNullForString(studentId)) {
            UIHelper.showToast("请填写完整信息");
            return;
        }
        showProgressDialog();
        // The college display id and id both come from the chosen DataDTO; getStringExtra yields
        // null for a missing extra, and that value is passed to getRegister unchecked.
        NeuNetworkRequest.getThis().getRegister(college.getCollegeDisplayId(), college.getCollegeId(),
                getIntent().getStringExtra("phone"), getIntent().getStringExtra("pwd"), realName, studentId,
                new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        closeProgressDialog();
                        CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                        // Success is judged by the flag equal to "success"; a body that fails to
                        // parse or carries any other flag counts as failure.
                        if (bean != null && "success".equals(bean.flag)) {
                            UIHelper.showToast("注册成功，请登录");
                            // Posted before finish(); what the code 4 selects is decided by the
                            // event's subscribers.
                            EventBus.getDefault().post(new OnBackEvent(4));
                            finish();
                        } else {
                            UIHelper.showToast("注册失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeProgressDialog();
                        CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                        UIHelper.showToast(bean != null ? bean.message : "注册失败，请检查网络");
                    }
                });
    }
}
