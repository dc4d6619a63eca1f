/*
 * Lets the user confirm unbinding by typing a password, which commit checks locally before it is
 * sent. The request carries the openId, sysCode and collegeId of the MineBean received as the
 * intent extra "bean". A code-200 answer posts an update event and closes the screen, and any
 * other answer shows a message. The progress dialog opens only after every check passes and is
 * closed in the response and error callbacks.
 */
package com.dortaro.se.module.wx;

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
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/*
 * 解除绑定
 */
public class UnBindActivity extends BaseActivity {

    private EditText et_change_wx;
    private TextView tv_save;
    private MineBean mineBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wx);
        initTitle("", "解除绑定", "");
        // Must be present: commit reads its fields without a null check.
        mineBean = (MineBean) getIntent().getSerializableExtra("bean");

        et_change_wx = findViewById(R.id.et_change_wx);
        tv_save = findViewById(R.id.tv_save);
        setClick();
    }

    public void setClick() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    public void commit() {
        // Leading and trailing whitespace and every space inside are removed, so " Ab c1 " becomes
        // "Abc1" before any length check.
        String password = et_change_wx.getText().toString().trim().replaceAll(" ", "");
        if (UIHelper.isNullForString(password)) {
            UIHelper.showToast("密码不能为空");
            return;
        }
        // The length is counted after spaces are removed and must fall within 8 to 16.
        if (password.length() < 8 || password.length() > 16) {
            UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
            return;
        }
        // The next three checks each require one character class (uppercase, lowercase, digit) and
        // share one message.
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
        // Only logs whether the full rule matches; the decision is made by the next check.
        Logger.i("lr", "" + Pattern.matches("((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$", password));
        // Adds the last rules: at least one of ~!@#$%^&* and no characters outside letters, digits
        // and those symbols. "Abcdefg1" passes the earlier checks but fails here for lacking a
        // symbol, while "Abcdef1!" (8 characters) passes.
        if (!password.matches("((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[~!@#$%^&*]))[a-zA-Z0-9~!@#$%^&*]{8,16}$")) {
            UIHelper.showToast("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符");
            return;
        }
        showProgressDialog();
        NeuNetworkRequest.getThis().unBindWx(mineBean.getOpenId(), mineBean.getSysCode(), password, mineBean.getCollegeId(), new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                CommonDealBean bean = CacheManager.parserObjectByJson(response, CommonDealBean.class);
                // Only code 200 counts as success: OnUpdateUserEvent 4 is posted and the screen
                // closes. Any other code, or an unreadable answer, is shown as a wrong password.
                if (bean != null && bean.code == 200) {
                    EventBus.getDefault().post(new OnUpdateUserEvent(4, ""));
                    UIHelper.showToast("解绑成功");
                    finish();
                } else {
                    UIHelper.showToast("密码错误");
                }
                // Reached on both branches; on success finish() runs first and the dialog is still
                // closed after it.
                closeProgressDialog();
            }

            @Override
            public void fail(String message) {
                super.fail(message);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The error message is parsed as a JSON answer; its message is shown only when
                // parsing gives a bean, and the dialog closes either way.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (bean != null) {
                    UIHelper.showToast(bean.message + "");
                }
                closeProgressDialog();
            }
        });
    }
}
