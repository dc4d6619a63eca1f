/*
 * Lets the user answer a scanned login code. Confirm sends state 2 and cancel sends state 3, both
 * with the qrCode extra from the launching intent. A progress dialog covers the request. On
 * success, the button's message is shown as a toast and the screen closes. On failure the screen
 * stays open, so either button can be tapped again.
 */
package com.dortaro.se.module.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;

import okhttp3.Call;

/**
 * 扫码登录网页端：确认（state 2）或取消（state 3）
 */
public class QRLoginActivity extends BaseActivity {

    private TextView tv_confirm, tv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login);
        initTitle("", "扫码登录", "");
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendRequest("2", "登录成功");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendRequest("3", "已取消登录");
            }
        });
    }

    /**
     * Shared by both buttons; state is sent as a string, and message is shown only when the
     * request succeeds.
     */
    public void SendRequest(String state, final String message) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getSystemUserByToken(getIntent().getStringExtra("qrCode"), state, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                UIHelper.showToast(message);
                // The screen closes only on success; the error path keeps the buttons available.
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
                // The exception message is parsed as JSON into CommonDealBean so the server's own
                // message can be shown; if parsing yields null, a network hint is shown instead.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                UIHelper.showToast(bean != null ? bean.message : "请检查网络");
            }
        });
    }
}
