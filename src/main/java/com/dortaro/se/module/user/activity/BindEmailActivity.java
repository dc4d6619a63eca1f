/*
 * Binds an email address to the signed-in account through a chain of server calls. Asking for a
 * code validates the address and calls verifyUserMail with type 10000; on success it calls
 * sendMail, which starts a 60-second lockout of the code button. Saving validates both fields and
 * checks the code with sendMailValid. Unless the server flags an error, it then calls fixUserMail,
 * which posts an OnUpdateUserEvent of type 1 and closes the screen. Each network step shows the
 * progress dialog and closes it in both callbacks.
 */
package com.dortaro.se.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnUpdateUserEvent;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.dialog.AlertDialog1;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BindEmailActivity extends BaseActivity  {

    private EditText et_change_email,et_vercode;
    private String email;
    private TextView tv_save,tv_getvercode;
    /**
     * Seconds left in the resend lockout; timeTask sets it back to 60 when it runs out.
     */
    private int mStime = 60;
    /**
     * Account bean passed in under the "bean" extra; commit writes the new address into it.
     */
    private MineBean mineBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initTitle("","绑定邮箱","");
        mineBean = (MineBean) getIntent().getSerializableExtra("bean");
        et_change_email = findViewById(R.id.et_change_email);
        et_vercode = findViewById(R.id.et_vercode);
        tv_save = findViewById(R.id.tv_save);
        tv_getvercode = findViewById(R.id.tv_getvercode);
        setClick();
    }



    public void setClick(){
        tv_getvercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is only trimmed here, while commit also strips inner spaces. The
                // number 10000 is sent as the string "10000".
                sendverifyUserMail(et_change_email.getText().toString().trim(),10000);
            }
        });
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
        String mail = et_change_email.getText().toString().trim().replaceAll(" ","");
        String code = et_vercode.getText().toString().trim();
        // Empty checks come before the format check, so each case gets its own message.
        if(UIHelper.isNullForString(mail)){
            UIHelper.showToast("邮箱不能为空");
            return;
        }

        if(UIHelper.isNullForString(code)){
            UIHelper.showToast("验证码不能为空");
            return;
        }

        if(isEmail(mail)){
            mineBean.setEmail(mail);
            sendMailValid(mail,code);
        }else{
            UIHelper.showToast("邮箱格式不正确");
        }
    }

    public boolean isEmail(String mail){
        email = mail;
        String pattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return mail != null && !"".equals(mail) && Pattern.compile(pattern).matcher(mail).matches();
    }

    public void SendRequest(MineBean mineBean){
        showProgressDialog();
        NeuNetworkRequest.getThis().updSystemUser(mineBean, new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("修改成功");
                EventBus.getDefault().post(new OnUpdateUserEvent(1,mineBean.getEmail()));
                finish();
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean!=null) {

                    UIHelper.showToast("" + bean.message);
                }
                closeProgressDialog();
            }
        });
    }

    public void sendverifyUserMail(String mail, int type){
        if(UIHelper.isNullForString(mail)){
            UIHelper.showToast("邮箱不能为空");
            return;
        }else if(!isEmail(mail)){
            UIHelper.showToast("邮箱格式不正确");
            return;
        }
        showProgressDialog();
        NeuNetworkRequest.getThis().verifyUserMail(mail, "" + type, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The dialog is closed before sendMail opens its own, so the two requests run
                // strictly one after the other.
                closeProgressDialog();
                sendMail(mail);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as the server's JSON body. When that yields
                // null, no toast is shown and only the dialog is closed.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean!=null) {

                    UIHelper.showToast("" + bean.message);
                }
               closeProgressDialog();
            }
        });
    }

    public void sendMail(String mail){
        showProgressDialog();
        NeuNetworkRequest.getThis().sendMail(mail, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                new AlertDialog1(BindEmailActivity.this).builder().setMsg("验证码已发送，请注意查收").show();
                // The lockout starts only after the mail was sent, not when the button is pressed,
                // and its first tick runs at once.
                m_handler.postDelayed(timeTask,0);
                closeProgressDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean!=null) {

                    UIHelper.showToast("" + bean.message);
                }
                closeProgressDialog();
            }
        });
    }

    public void sendMailValid(String mail,String code){
        showProgressDialog();
        NeuNetworkRequest.getThis().sendMailValid(mail,code,new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                // Only a flag of "error" counts as a wrong code; any other flag goes on to bind
                // the address.
                if("error".equals(bean.flag)){
                    UIHelper.showToast("验证码错误");
                }else{
                    fixUserMail(mail);

                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean!=null) {

                    UIHelper.showToast("" + bean.message);
                }
                closeProgressDialog();
            }
        });
    }

    public void fixUserMail(String mail){
        showProgressDialog();
        // Binding sends the stored account's user and college ids rather than fields of the bean
        // from the intent.
        NeuNetworkRequest.getThis().fixUserMail(mail, AccountHelper.getUser().getUserId(), AccountHelper.getUser().getCollegeId(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // Type 1 marks an email change for listeners; the phone screen posts type 3.
                EventBus.getDefault().post(new OnUpdateUserEvent(1,mail));
                UIHelper.showToast("绑定成功");
                finish();

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean!=null) {

                    UIHelper.showToast("" + bean.message);
                }
               closeProgressDialog();
            }
        });
    }

    Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // Decrementing first means the label reads 59 at once. The button is usable again
            // about 59 seconds later, with mStime back at 60 for the next request.
            mStime--;
            if(mStime <= 0){
                m_handler.removeCallbacks(timeTask);
                tv_getvercode.setText("获取验证码");
                tv_getvercode.setClickable(true);
                mStime = 60;
            }else{
                tv_getvercode.setText(mStime+"秒后重新获取");
                // Making the label unclickable during the count blocks repeat code requests.
                tv_getvercode.setClickable(false);
                m_handler.postDelayed(timeTask,1000);
            }
        }
    };

}
