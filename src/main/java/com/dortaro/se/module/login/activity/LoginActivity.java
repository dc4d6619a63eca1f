/*
 * Drives the login screen: the user picks a college from a list fetched from the server, enters
 * account and password, and submits. A response carrying an access token is cached as the current
 * user, the account and password are stored locally, the service checkbox state is saved, and the
 * main screen opens. The chosen college travels through the school TextView's tag, which
 * chooseCollege writes and login reads. saveUser and chooseCollege are static and depend only on
 * their arguments and shared helpers, which lets RegisterChoiseActivity reuse the picker.
 */
package com.dortaro.se.module.login.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.module.forget.activity.ForgetPwdEmailActivity;
import com.dortaro.se.module.login.bean.CollegeBean;
import com.dortaro.se.module.login.bean.UserBean;
import com.dortaro.se.module.register.RegisterActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.ServiceSelectHelper;
import com.dortaro.se.utils.UIHelper;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 登录：学校、账号、密码和服务模式
 */
public class LoginActivity extends BaseActivity {

    private TextView tv_school, tv_login, tv_register, tv_forget;
    private EditText et_account, et_pwd;
    private CheckBox ck_service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initEmptyHead();
        tv_school = findViewById(R.id.tv_school);
        et_account = findViewById(R.id.et_account);
        et_pwd = findViewById(R.id.et_pwd);
        ck_service = findViewById(R.id.ck_service);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_forget = findViewById(R.id.tv_forget);
        // The checkbox starts from the stored service state; the new choice is written back only
        // after a successful login.
        ck_service.setChecked(ServiceSelectHelper.getServiceState());

        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCollege(LoginActivity.this, tv_school);
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before validation, and the trimmed
                // values are what get sent and stored.
                login(et_account.getText().toString().trim(), et_pwd.getText().toString().trim());
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RegisterActivity.class);
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ForgetPwdEmailActivity.class);
            }
        });
    }

    public void login(final String account, final String pwd) {
        // A college counts as chosen only once chooseCollege has stored its DataDTO in this tag; a
        // null tag means none was picked.
        CollegeBean.DataDTO college = (CollegeBean.DataDTO) tv_school.getTag();
        if (college == null) {
            UIHelper.showToast("请选择学校");
            return;
        }
        if (UIHelper.isNullForString(account)) {
            UIHelper.showToast("请输入账号");
            return;
        }
        if (UIHelper.isNullForString(pwd)) {
            UIHelper.showToast("请输入密码");
            return;
        }
        // The dialog is closed in both callbacks, so each way out of the request dismisses it.
        showProgressDialog();
        NeuNetworkRequest.getThis().getLogin(account, pwd, college.getCollegeId(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // The checkbox choice is saved only when saveUser accepts the response; a failed
                // login leaves the stored service state as it was.
                if (saveUser(response, account, pwd)) {
                    ServiceSelectHelper.setServiceState(ck_service.isChecked());
                    openActivity(MainActivity.class);
                    finish();
                } else {
                    UIHelper.showToast("登录失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lr", e.toString());
                closeProgressDialog();
                // The exception message is parsed as a JSON error body; if that parses, its
                // message is shown, otherwise a generic network text.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                UIHelper.showToast(bean != null ? bean.message : "登录失败，请检查网络");
            }
        });
    }

    /**
     * 保存登录的用户（保留登录前的隐私政策选择），并记下账号和密码供启动页自动登录
     */
    public static boolean saveUser(String response, String account, String pwd) {
        // A response that fails to parse or lacks an access token returns false before anything is
        // cached, so the stored user and saved credentials stay unchanged.
        UserBean bean = CacheManager.parserObjectByJson(response, UserBean.class);
        if (bean == null || UIHelper.isNullForString(bean.getAccessToken())) {
            return false;
        }
        // The currently cached user's userAuth overwrites whatever the response carried, and this
        // must run before updateUserCache replaces that cached user.
        bean.setUserAuth(AccountHelper.getUser().getUserAuth());
        AccountHelper.updateUserCache(bean);
        // The raw account and password are stored only on this success path, after the user cache
        // is updated.
        AccountHelper.saveLocalUser(account, pwd);
        return true;
    }

    /**
     * 学校列表：选中的学校显示在 tv_school 上，并存在它的 tag 里
     */
    public static void chooseCollege(final Activity activity, final TextView tv_school) {
        // The list is fetched again on every tap, with an empty list and an empty string as
        // arguments; nothing is cached between calls.
        NeuNetworkRequest.getThis().getCollege(new ArrayList<String>(), "", new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                final CollegeBean bean = CacheManager.parserObjectByJson(response, CollegeBean.class);
                // A failed parse and an empty list give the same toast and open no dialog.
                if (bean == null || UIHelper.isNullForList(bean.getData())) {
                    UIHelper.showToast("暂无学校");
                    return;
                }
                // names follows the order of getData(), so the dialog index maps straight back to
                // the matching DataDTO; for example, tapping the third name sets text names[2] and
                // tag data.get(2).
                final String[] names = new String[bean.getData().size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = bean.getData().get(i).getCollegeName();
                }
                new android.app.AlertDialog.Builder(activity).setTitle("选择学校")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_school.setText(names[which]);
                                // The whole DataDTO goes into the tag because callers read the
                                // college id and display id from it; the text is for display only.
                                tv_school.setTag(bean.getData().get(which));
                            }
                        }).show();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On failure any earlier selection and its tag are left untouched.
                UIHelper.showToast("获取学校失败");
            }
        });
    }
}
