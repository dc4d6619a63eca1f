/*
 * Password check that runs before an existing email is replaced. Save checks the typed password
 * with VerfyUtils and checks the format of the current email. It then calls verifyUserMailByPwd
 * and, on success, opens BindEmailActivity with the same bean. The screen stays on EventBus and
 * finishes itself when an OnUpdateUserEvent with code 1 arrives, so it leaves the back stack once
 * an email change is reported.
 */
package com.dortaro.se.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.utils.VerfyUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyPwdActivity extends BaseActivity {

    private EditText et_change_email;
    private TextView tv_save;
    private MineBean mineBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);
        initTitle("","更换邮箱","");
        EventBus.getDefault().register(this);
        et_change_email = findViewById(R.id.et_change_email);
        tv_save = findViewById(R.id.tv_save);
        mineBean = (MineBean) getIntent().getSerializableExtra("bean");
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current email from the bean, not from user input, together with the
                // trimmed password and type 10010.
                sendverifyUserMail(mineBean.getEmail(),10010,et_change_email.getText().toString().trim());
            }
        });
    }

    public void sendverifyUserMail(String mail, int type,String password){

        // The password is checked first, and any non-empty error message is shown and stops the
        // request. The email format is checked second.
        String error = VerfyUtils.VerifyPwd(password);
        if(!UIHelper.isNullForString(error)){
            UIHelper.showToast(""+error);
            return;
        }

        if(!(VerfyUtils.isEmail(mail))){
            UIHelper.showToast("邮箱格式不正确");
            return;
        }

        // Closed in both the success and the error callback.
        showProgressDialog();

        NeuNetworkRequest.getThis().verifyUserMailByPwd(mail, ""+type,password,new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // Opens BindEmailActivity without finishing; this screen closes only on the code 1
                // event.
                Intent intent = new Intent(VerifyPwdActivity.this, BindEmailActivity.class);
                intent.putExtra("bean",mineBean);
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(commonDealBean!=null){
                    UIHelper.showToast(""+commonDealBean.message);
                }
                closeProgressDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnUpdateUserEvent event){
        int mMethod = event.mMethod;
        switch (mMethod){
            case 1:
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and hides the keyboard before the superclass teardown.
        EventBus.getDefault().unregister(this);
        hideInput();
        super.onDestroy();
    }

    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the window has no decor view yet, no keyboard is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
