/*
 * Runs the password change screen: it checks that the old password is present, that the new one
 * passes VerfyUtils rules and that both new entries match, then sends the change for the cached
 * user's id. On success the locally stored password is replaced with the new one under the same
 * saved account name, and the screen closes. On failure the server's error message, or a network
 * message, is shown.
 */
package com.dortaro.se.module.pwd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.utils.VerfyUtils;

import okhttp3.Call;

/**
 * 修改密码：原密码、两次新密码
 */
public class ChagePwdActivity extends BaseActivity {

    private EditText et_oldpwd, et_newpwd, et_newpwd_again;
    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initTitle("", "修改密码", "");
        et_oldpwd = findViewById(R.id.et_oldpwd);
        et_newpwd = findViewById(R.id.et_newpwd);
        et_newpwd_again = findViewById(R.id.et_newpwd_again);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(et_oldpwd.getText().toString().trim(), et_newpwd.getText().toString().trim(),
                        et_newpwd_again.getText().toString().trim());
            }
        });
    }

    public void commit(String oldPwd, final String pwd, String pwdAgain) {
        if (UIHelper.isNullForString(oldPwd)) {
            UIHelper.showToast("请输入原密码");
            return;
        }
        // VerifyPwd returns an error text; a null or empty result counts as valid, and any other
        // text is shown as the toast.
        String error = VerfyUtils.VerifyPwd(pwd);
        if (!UIHelper.isNullForString(error)) {
            UIHelper.showToast(error);
            return;
        }
        // This check comes after VerifyPwd, so for two different entries that also break the
        // rules, the rule error is reported, not the mismatch.
        if (!pwd.equals(pwdAgain)) {
            UIHelper.showToast("两次输入密码不一致");
            return;
        }
        showProgressDialog();
        NeuNetworkRequest.getThis().getUpdatePwd(AccountHelper.getUser().getUserId(), oldPwd, pwd, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // The response body is not inspected; any response reaching this callback counts
                // as success, and only the stored password changes while the account name is read
                // back from local storage.
                AccountHelper.saveLocalUser(AccountHelper.getLocalName(), pwd);
                UIHelper.showToast("密码修改成功");
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                UIHelper.showToast(bean != null ? bean.message : "修改失败，请检查网络");
            }
        });
    }
}
