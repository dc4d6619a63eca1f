/*
 * Changes the account's mobile number after SMS verification. The code button validates the
 * number, refuses the current one and looks it up with getSystemUserByMobile. An SMS is sent only
 * when the lookup yields no user, and a successful send starts a 60-second lockout. Saving
 * validates both fields and checks the code with getValidSms. On a "success" flag it writes the
 * number into the bean and sends the whole bean through updSystemUser, which posts an
 * OnUpdateUserEvent of type 3 and closes the screen.
 */
package com.dortaro.se.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.module.forget.bean.ForgetBean;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChagePhoneActivity extends BaseActivity {

    /**
     * On this screen et_change_email holds the phone number input.
     */
    private EditText et_change_email,et_vercode;
    private TextView tv_save,tv_getvercode;
    private int mStime = 60;
    /**
     * Bean from the "bean" extra; its mobile is the current number and is replaced just before the
     * update request.
     */
    private MineBean mineBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initTitle("","修改手机号","");
        mineBean = (MineBean) getIntent().getSerializableExtra("bean");
        et_change_email = findViewById(R.id.et_change_email);
        et_vercode = findViewById(R.id.et_vercode);
        tv_save = findViewById(R.id.tv_save);
        tv_getvercode = findViewById(R.id.tv_getvercode);
        tv_getvercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_change_email.getText().toString().trim();
                if(isMobile(phone)){
                    // Asking for a code for the unchanged number is refused with a toast.
                    if(!phone.equals(mineBean.getMobile()))
                    getSystemUserByMobile(phone, AppConfig.getCollegeCode());
                    else {
                        UIHelper.showToast("不能使用相同手机号");
                    }
                }else{
                    UIHelper.showToast("手机格式不正确");
                }
            }
        });
        setClick();
    }



    public void setClick(){
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void commit(){
        // All spaces are stripped, so "138 1234 5678" is checked as "13812345678".
        String phone = et_change_email.getText().toString().trim().replaceAll(" ","");
        String code = et_vercode.getText().toString().trim();
        if(UIHelper.isNullForString(phone)){
            UIHelper.showToast("手机号不能为空");
            return;
        }

        if(UIHelper.isNullForString(code)){
            UIHelper.showToast("验证码不能为空");
            return;
        }
        if(isMobile(phone)) {
            // An unchanged number passes the checks but sends no request and shows no message.
            if (!phone.equals(mineBean.getMobile())) {
                sendValidRequest(phone, code);
            }
        }else{
            UIHelper.showToast("手机格式不正确");
        }
    }

    public boolean isMobile(String mobileNumber){
        // Allows an optional prefix of +86, 86 or (+86), then 11 digits. These start with 13
        // through 18 followed by any digit, or with 19 followed by 1, 8 or 9: "+8613812345678"
        // matches, while "19212345678" does not.
        String mobile = "^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}"
                + "|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$";
        return mobileNumber != null && !"".equals(mobileNumber) && Pattern.compile(mobile).matcher(mobileNumber).matches();
    }

    public void sendValidRequest(String phoneNumber,String code){
        showProgressDialog();
        NeuNetworkRequest.getThis().getValidSms(phoneNumber,code,new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                closeProgressDialog();
                // A null parse, or any flag other than "success", is reported as a wrong code.
                if(bean != null && "success".equals(bean.flag)){
                    mineBean.setMobile(phoneNumber);
                    // The code check and the profile update are separate requests, each with its
                    // own progress dialog.
                    SendRequest(mineBean);
                }else{
                    UIHelper.showToast("验证码错误");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
            }
        });
    }

    public void SendRequest(MineBean mineBean){
        showProgressDialog();
        NeuNetworkRequest.getThis().updSystemUser(mineBean, new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功");
                // Type 3 marks a phone change; the email screen posts type 1.
                EventBus.getDefault().post(new OnUpdateUserEvent(3,mineBean.getMobile()));
                finish();
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as the server's JSON body, and its message is
                // shown only when that parse yields a bean.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean!=null) {

                    UIHelper.showToast("" + bean.message);
                }
                closeProgressDialog();
            }
        });
    }

    public void sendSmsRequest(String phone){
        showProgressDialog();
        NeuNetworkRequest.getThis().getSendSms(phone,new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                // This reply is judged by its boolean success field rather than by flag, and only
                // a success starts the lockout.
                if(bean != null && bean.success){
                    m_handler.postDelayed(timeTask,0);
                    UIHelper.showToast("请注意查收");
                }else{

                    UIHelper.showToast("暂时无法发送短信请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                UIHelper.showToast("获取验证码失败请稍后再试");
                super.onError(call, e, id);
                closeProgressDialog();
            }
        });
    }

    public void getSystemUserByMobile(String phone,String collegeCode){
        // This lookup uses a plain StringCallback and does not call showProgressDialog.
        NeuNetworkRequest.getThis().getSystemUserByMobile(phone, collegeCode, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                ForgetBean forgetBean = CacheManager.parserObjectByJson(response, ForgetBean.class);
                // Any response that parses into a ForgetBean means the number is already
                // registered; only a null parse leads on to the SMS.
                if(forgetBean!=null){
                    UIHelper.showToast("手机号已被注册");
                }else{
                    sendSmsRequest(phone);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // Same countdown as the email screen: 59 shows at once, and the button is usable again
            // about 59 seconds later, with mStime reset to 60.
            mStime--;
            if(mStime <= 0){
                m_handler.removeCallbacks(timeTask);
                tv_getvercode.setText("获取验证码");
                tv_getvercode.setClickable(true);
                mStime = 60;
            }else{
                tv_getvercode.setText(mStime+"秒后重新获取");
                tv_getvercode.setClickable(false);
                m_handler.postDelayed(timeTask,1000);
            }
        }
    };

}
