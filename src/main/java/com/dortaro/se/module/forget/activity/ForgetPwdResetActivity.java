/*
 * Lets a user set a new password for the email passed in the starting intent, checking both
 * entries on the device before sending a reset request. onCreate reads the email extra, binds the
 * views and wires the save and back buttons. Saving runs commit, which stops silently on an empty
 * field and otherwise shows a toast at the first rule that fails. Only an entry that passes every
 * rule reaches sendRequest: success posts an event and closes the screen, and failure shows the
 * server's message when it can be read. The keyboard is hidden on error and when the screen is
 * destroyed.
 */
package com.dortaro.se.module.forget.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ForgetPwdResetActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_getvercode;
    private EditText et_newpwd;
    private EditText et_newpwd_again;
    private TextView tv_save;
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset);
        // Replaces the empty default with the extra, which is null when the intent carries no
        // email; that value is passed to the request as is.
        email = getIntent().getStringExtra("email");
        initEmptyHead();
        iv_back = findViewById(R.id.iv_back);
        et_newpwd = findViewById(R.id.et_newpwd);
        et_newpwd_again = findViewById(R.id.et_newpwd_again);
        tv_save = findViewById(R.id.tv_save);
        setClick();
    }

    public void check(String text) {
    }

    public void setClick() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideInput();
    }

    public void commit() {
        // Spaces inside the first entry are removed as well as trimmed, while the confirmation is
        // only trimmed, so the equality check compares those two forms.
        String password = et_newpwd.getText().toString().trim().replaceAll(" ", "");
        String passwordAgain = et_newpwd_again.getText().toString().trim();

        if (UIHelper.isNullForString(password)) {
            return;
        }
        if (UIHelper.isNullForString(passwordAgain)) {
            return;
        }
        if (!password.equals(passwordAgain)) {
            UIHelper.showToast("两次输入密码不一致");
            return;
        }
        if (!password.matches(".*[A-Z].*")) {
            UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
            return;
        }
        if (!password.matches(".*[a-z].*")) {
            UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
            return;
        }
        if (!password.matches(".*[0-9].*")) {
            UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
            return;
        }
        // matches must cover the whole string. The lookaheads require a lowercase letter, an
        // uppercase letter, a digit and one of ~!@#$%^&*, and the body allows only those
        // characters, 8 to 16 of them. For example Abcdef1! passes, while Abcdefg1 (no symbol) and
        // Abc1! (five characters) both fail here with the same toast as the earlier checks.
        if (!password.matches("((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$")) {
            UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
            return;
        }
        sendRequest(email,password);


    }

    public void sendRequest(String acceptEmail, String password) {
        showProgressDialog();
        NeuNetworkRequest.getThis().resetPwd(acceptEmail,password, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                UIHelper.showToast("密码修改成功");
                // Posts OnBackEvent(8) for subscribers elsewhere before this screen finishes.
                EventBus.getDefault().post(new OnBackEvent(8));
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as JSON, and the server's message is shown only
                // when it yields a CommonDealBean; otherwise no text appears.
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (commonDealBean != null) {
                    UIHelper.showToast("" + commonDealBean.message);
                }
                hideInput();
                closeProgressDialog();

            }
        });
    }

    protected void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists, so the keyboard is hidden
        // only when there is a window to take the token from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
