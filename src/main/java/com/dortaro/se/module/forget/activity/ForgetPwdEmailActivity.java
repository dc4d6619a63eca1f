/*
 * Runs the email step of password recovery: the user enters an address, requests a verification
 * code and then submits the code. Requesting a code first checks the address with verifyUserMail
 * and sends the mail only on success; a sent mail starts a countdown that disables the resend
 * button. Submitting checks the address and code locally, then validates them with the server.
 * Unless the reply flag is "error", it opens ForgetPwdResetActivity with the address. The activity
 * is registered with EventBus for its whole life, so a back event with method 8 can close it.
 */
package com.dortaro.se.module.forget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.dialog.AlertDialog1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPwdEmailActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_change_email, et_vercode;
    private TextView tv_getvercode, tv_save;
    private String email;
    /**
     * Seconds left before another code may be requested; timeTask counts it down and sets it back
     * to 60 when it expires.
     */
    private int mStime = 60;
    /**
     * Runs on m_handler. The first run, posted with no delay, shows 59 and disables the button,
     * and each run reposts itself one second later. When the count reaches 0, about 59 seconds
     * later, it restores the label and makes the button clickable again.
     */
    Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            mStime--;
            if (mStime <= 0) {
                m_handler.removeCallbacks(timeTask);
                tv_getvercode.setText("获取验证码");
                tv_getvercode.setClickable(true);
                mStime = 60;
            } else {
                tv_getvercode.setText(mStime + "秒后重新获取");
                tv_getvercode.setClickable(false);
                m_handler.postDelayed(timeTask, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set and unregistered in onDestroy, so onMessageEvent can
        // close the screen for as long as it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_forget_email);
        initEmptyHead();
        iv_back = findViewById(R.id.iv_back);
        et_change_email = findViewById(R.id.et_change_email);
        et_vercode = findViewById(R.id.et_vercode);
        tv_save = findViewById(R.id.tv_save);
        tv_getvercode = findViewById(R.id.tv_getvercode);
        setClick();
    }

    public void setClick() {
        tv_getvercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code request sends the fixed type 10010; the address check, the verification
                // call and the actual mail follow in sendverifyUserMail and sendMail.
                sendverifyUserMail(et_change_email.getText().toString().trim(), 10010);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commit();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void commit() {

        // Spaces inside the address are removed as well as at its ends, so the address validated
        // here can differ from the one used for the code request, which is only trimmed.
        String email = et_change_email.getText().toString().trim().replaceAll(" ", "");
        String vercode = et_vercode.getText().toString().trim();
        // Checks run in order: empty address, empty code, then address format; only the first
        // failure is reported.
        if (UIHelper.isNullForString(email)) {
            UIHelper.showToast("邮箱不能为空");
            return;
        }
        if (UIHelper.isNullForString(vercode)) {
            UIHelper.showToast("验证码不能为空");
            return;
        }
        if (isEmail(email)) {
            sendMailValid(email, vercode);
        } else {
            UIHelper.showToast("邮箱格式不正确");
        }
    }

    public boolean isEmail(String strEmail) {
        email = strEmail;

        if (strEmail == null || "".equals(strEmail))
            return false;
        else {
            String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            if (!m.matches())
                return false;
            else
                return true;
        }
    }

    /**
     * Sends the edited user record. On success it announces the new address with an
     * OnUpdateUserEvent of type 1 and closes the screen.
     */
    public void SendRequest(MineBean mineBean) {
        showProgressDialog();
        NeuNetworkRequest.getThis().updSystemUser(mineBean, new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功");
                EventBus.getDefault().post(new OnUpdateUserEvent(1, mineBean.getEmail()));
                finish();
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Error bodies are read from the exception message as JSON, and a toast appears
                // only when that parse yields a non-null CommonDealBean.
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (commonDealBean != null)
                    UIHelper.showToast(commonDealBean.message + "");
                closeProgressDialog();
            }
        });
    }

    /**
     * Applies the same empty and format checks as commit, but to the address as trimmed only. The
     * mail itself is sent only after verifyUserMail succeeds.
     */
    public void sendverifyUserMail(final String mail, int type) {
        if (UIHelper.isNullForString(mail)) {
            UIHelper.showToast("邮箱不能为空");
            return;
        }
        if (!isEmail(mail)) {
            UIHelper.showToast("邮箱格式不正确");
            return;
        }
        showProgressDialog();
        NeuNetworkRequest.getThis().verifyUserMail(mail, type + "", new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // Sending is chained here, so no code mail goes out for an address that the first
                // call rejects.
                sendMail(mail);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (commonDealBean != null)
                    UIHelper.showToast(commonDealBean.message + "");
                closeProgressDialog();
            }
        });
    }

    public void sendMail(String mail) {
        showProgressDialog();
        NeuNetworkRequest.getThis().sendMail(mail, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                final AlertDialog1 alertDialog1 = new AlertDialog1(ForgetPwdEmailActivity.this).builder();
                alertDialog1.setMsg("验证码已发送，请注意查收").show();
                // The countdown starts only after the mail was sent, with zero delay so the button
                // is disabled at once.
                m_handler.postDelayed(timeTask, 0);

                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (commonDealBean != null)
                    UIHelper.showToast(commonDealBean.message + "");
                closeProgressDialog();
            }
        });
    }

    public void sendMailValid(final String mail, String vercode) {
        showProgressDialog();
        NeuNetworkRequest.getThis().sendMailValid(mail, vercode, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                // A successful reply can still reject the code through its flag. Any other flag
                // value moves on to the reset screen, passing the address.
                if ("error".equals(commonDealBean.flag)) {
                    UIHelper.showToast("验证码错误");
                } else {
                    Intent intent = new Intent(ForgetPwdEmailActivity.this, ForgetPwdResetActivity.class);
                    intent.putExtra("email", mail);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (commonDealBean != null)
                    UIHelper.showToast(commonDealBean.message + "");
                closeProgressDialog();
            }
        });
    }

    /**
     * Delivered on the main thread; only events with method 8 close this screen, and all others
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBackEvent onBackEvent) {
        if (onBackEvent.mMethod == 8) {
            finish();
        }
    }
}
