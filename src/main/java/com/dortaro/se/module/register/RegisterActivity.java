/*
 * Collects a phone number, an SMS code and a password, and hands them to the next registration
 * step once the code checks out. Tapping the code button validates the number, checks the network,
 * asks the server whether the number is already registered, and only for an unregistered number
 * requests an SMS and starts a 60-second resend countdown. Submitting runs local checks on the
 * fields in a fixed order, verifies the code with the server, and on success opens
 * RegisterChoiseActivity carrying all three values. The submit button's background is regrey
 * whenever any field is empty. An EventBus OnBackEvent with method 4 closes the screen.
 */
package com.dortaro.se.module.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.forget.bean.ForgetBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.NetUtil;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private ImageView  iv_back,iv_pwd_state;
    private TextView  tv_commint,tv_getvercode,tv_des;
    private EditText et_phone , et_vercode,et_pwd;

    /** 密码查看状态 */
    private boolean pwdState = false;

    /**
     * 开始 计时变量
     */
    private int mStime = 60;

    /**
     * Runs on m_handler once per second: each run lowers mStime by 1 and reposts itself, keeping
     * the code button unclickable and showing the seconds left. When mStime reaches 0 it stops,
     * restores the button text and clickability, and resets mStime to 60 for the next send.
     */
    Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            mStime--;
            if (mStime <= 0) {
                m_handler.removeCallbacks(this);
                tv_getvercode.setText("获取验证码");
                tv_getvercode.setClickable(true);
                mStime = 60;
            } else {
                tv_getvercode.setText(mStime + "秒后重新获取");
                tv_getvercode.setClickable(false);
                m_handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initEmptyHead();

        iv_back = findViewById(R.id.iv_back);
        tv_commint = findViewById(R.id.tv_commint);

        et_phone = findViewById(R.id.et_phone);
        et_vercode = findViewById(R.id.et_vercode);
        et_pwd = findViewById(R.id.et_pwd);
        tv_getvercode = findViewById(R.id.tv_getvercode);
        iv_pwd_state = findViewById(R.id.iv_pwd_state);

        tv_des = findViewById(R.id.tv_des);
        tv_des.setText("密码8-16位，需同时包含大小写字母/数字/符号(仅支持~!@#$%^&*9种英文字符)");
        // Registration is what lets onMessageEvent receive OnBackEvent posts and close this
        // screen.
        EventBus.getDefault().register(RegisterActivity.this);
        // All three watchers only call dealBtnColor, so the submit background tracks the fields on
        // every keystroke.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dealBtnColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dealBtnColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_vercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dealBtnColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw, untrimmed field text is passed on, so every validation happens in
                // sendSaveRequest.
                sendSaveRequest(
                        et_phone.getText().toString(),
                        et_vercode.getText().toString(),
                        et_pwd.getText().toString());
            }
        });
        tv_getvercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneStr = et_phone.getText().toString().trim();
                // The trimmed number must be non-empty and match the pattern: an optional "+86",
                // "86" or "(+86)" prefix, then 11 digits starting 13 to 18 with any third digit,
                // or 19 followed by 1, 8 or 9. For example, "13812345678" and "+8613812345678"
                // pass, but "19212345678" fails.
                if (UIHelper.isNullForString(phoneStr)) {
                    UIHelper.showToast("手机号不能为空");
                } else if (!phoneStr.matches("^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$")) {
                    UIHelper.showToast("手机号格式不正确");
                } else {
                    /** 检测网络状态 */
                    if (NetUtil.getNetWorkStart(getApplicationContext()) == 1) {
                        UIHelper.showToast("请检查网络");
                    } else {
                        //去请求短信
                        getSystemUserByMobile(phoneStr,"1");

                    }
                }
            }
        });

        // Applies the hidden state to the field and icon before the first toggle, so they start
        // out consistent with pwdState.
        setPwdPic(pwdState);

        iv_pwd_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdState = !pwdState;
                setPwdPic(pwdState);
            }
        });

    }

    /**
     * Checks registration before any SMS is sent: a reply that parses into a ForgetBean is taken
     * to mean the number is already registered and only shows a toast. A reply that parses to null
     * moves on to sendSmsRequest. A network error only shows the exception text.
     */
    public void getSystemUserByMobile(final String mobile,String userType){
        NeuNetworkRequest.getThis().getSystemUserByMobile(mobile, userType, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.i("lr","1");
                UIHelper.showToast(e.toString()+"");
            }

            @Override
            public void onResponse(String response, int id) {
                ForgetBean bean = CacheManager.parserObjectByJson(response,ForgetBean.class);
                if(bean!=null){
                    UIHelper.showToast("该手机号已注册，请更换新手机号注册");
                }else{
                    //去请求短信
                    sendSmsRequest(mobile);

                }
            }
        });
    }

    /**
     * 处理密码的显示状态
     *
     * @param pwdState
     */
    public void setPwdPic(boolean pwdState) {
        // setInputType replaces the field's whole input type, so both branches restate
        // TYPE_CLASS_TEXT along with the variation, and the icon is swapped to match.
        if (pwdState) {
            // The visible-password variation of a text field shows the text in clear while toggled
            // on.
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            PicManager.LoadLocalResourceImage(RegisterActivity.this, R.drawable.icon_login_pw_show, iv_pwd_state);
        } else {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            PicManager.LoadLocalResourceImage(RegisterActivity.this, R.drawable.icon_login_pw_hide, iv_pwd_state);
        }
    }

    /**
     * Only a reply that parses with success set starts the countdown; a failed parse, a false flag
     * or a network error leaves the button clickable so the user can retry at once.
     */
    public void sendSmsRequest(String phone) {
        NeuNetworkRequest.getThis().getSendSms(phone, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                if (bean != null && bean.success) {
                    // A zero delay makes the first tick run right away, so the button shows 59
                    // seconds and becomes unclickable without waiting a second.
                    m_handler.postDelayed(timeTask, 0);
                    UIHelper.showToast("请注意查收");
                } else {
                    UIHelper.showToast("暂时无法发送短信请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                UIHelper.showToast("获取验证码失败请稍后再试");
                super.onError(call, e, id);
            }
        });
    }

    /**
     * Checks stop at the first failure and show one toast: empty phone or password, then empty
     * code, then length, phone format, uppercase, lowercase, digit, and finally the full pattern.
     * Only input that passes all of them reaches the server.
     */
    public void sendSaveRequest(final String phone, final String smsCode, final String pwd) {
        if (!UIHelper.isNullForString(phone) && !UIHelper.isNullForString(pwd)) {
            if (UIHelper.isNullForString(smsCode)) {
                UIHelper.showToast("请填写验证码");
                return;
            }
            // Length is counted before trimming, so leading or trailing spaces count toward the 8
            // to 16 limit.
            if (pwd.length() < 8 || pwd.length() > 16) {
                UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
                return;
            }

            String phoneStr = phone;

            if (!phoneStr.matches("^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$")) {
                UIHelper.showToast("手机格式不正确");
                return;
            }

            if (!pwd.matches(".*[A-Z].*")) {
                UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
                return;
            }

            if (!pwd.matches(".*[a-z].*")) {
                UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
                return;
            }
            if (!pwd.matches(".*[0-9].*")) {
                UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
                return;
            }
            // String.matches anchors the whole string, so the password must be 8 to 16 characters
            // drawn only from letters, digits and ~!@#$%^&*, with at least one of each of the four
            // kinds. For example, "Abcdefg1" passes the three checks above but fails here for
            // lacking a symbol, while "Abcdef1!" passes.
            String VERIFYWORD = "((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$";
            Logger.i("lr",Pattern.matches(VERIFYWORD, pwd)+"");
            if (!pwd.matches(VERIFYWORD)) {
                UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
                return;
            }
            // The dialog is closed in both callbacks, so it is dismissed whether the code check
            // succeeds, fails or errors.
            showProgressDialog();
            NeuNetworkRequest.getThis().getValidSms(phone, smsCode, new MyHttpResponseHandler() {
                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    CommonDealBean bean = CacheManager.parserObjectByJson(response ,CommonDealBean.class);

                    // This reply is judged by its flag string being "success", unlike
                    // sendSmsRequest, which reads the success field.
                    if (bean != null && "success".equals(bean.flag)) {
                        // The phone number, code and password are carried as extras so the next
                        // step can finish registration without asking again.
                        Intent intent = new Intent(RegisterActivity.this, RegisterChoiseActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("smsCode", smsCode);
                        intent.putExtra("pwd", pwd);
                        startActivity(intent);
                    }else {
                        UIHelper.showToast("验证码错误或过期");
                    }
                    closeProgressDialog();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    closeProgressDialog();
                }
            });
        } else {
            UIHelper.showToast("请填写完整信息");
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so finish can be called directly; events whose method is not 4
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBackEvent event) {
        if (event.mMethod == 4) {
            finish();
        }
    }

    /**
     * Changes only the background; the submit button stays clickable even while it is grey, and
     * sendSaveRequest rejects empty fields itself.
     */
    public void dealBtnColor(){
        if(UIHelper.isNullForString(et_phone.getText().toString().trim())||UIHelper.isNullForString(et_pwd.getText().toString().trim())||UIHelper.isNullForString(et_vercode.getText().toString().trim())){
            tv_commint.setBackgroundResource(R.drawable.shape_btn_user_login_grey);
        }else{
            tv_commint.setBackgroundResource(R.drawable.shape_btn_user_login );
        }
    }
}
