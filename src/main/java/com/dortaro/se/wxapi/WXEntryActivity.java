/*
 * Receives WeChat SDK callbacks. onCreate passes the intent to the SDK and finishes if the SDK
 * does not handle it. Only a successful SendAuth response whose state is "wxBind" continues. Its
 * code is exchanged at the app's backend for an openid, which is posted on the default EventBus
 * before the activity finishes. Every other outcome finishes the activity, and a failed exchange
 * also shows a toast.
 */
package com.dortaro.se.wxapi;

import android.os.Bundle;

import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnWxLoginEvent;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信授权的回调：用 code 换取 openid，"wxBind" 的授权交给 UserActivity 绑定
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent is not a WeChat message, so the activity
        // closes at once.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled or denied authorizations, other response types and other state values all
        // finish without a message.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && "wxBind".equals(((SendAuth.Resp) baseResp).state)) {
            getOpenId(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    public void getOpenId(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // Sends the code as a query parameter to the backend path under BaseUrl rather than to
        // WeChat directly.
        NetWorkToolsClient.getWithStringCallBack(NetWorkToolsClient.BaseUrl + "/wechat/sns/oauth2/access_token", params,
                new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        WxTokenBean bean = CacheManager.parserObjectByJson(response, WxTokenBean.class);
                        if (bean != null && !UIHelper.isNullForString(bean.getOpenid())) {
                            // The event carries 2 and the openid; post is not sticky, so only
                            // subscribers registered at this moment receive it.
                            EventBus.getDefault().post(new OnWxLoginEvent(2, bean.getOpenid()));
                        } else {
                            UIHelper.showToast("微信授权失败");
                        }
                        // Finishing in both branches, and in onError, makes sure the transparent
                        // callback screen never stays open.
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Logger.i("lr", e.toString());
                        UIHelper.showToast("微信授权失败");
                        finish();
                    }
                });
    }
}
