package com.dortaro.se.wxapi;

import static org.junit.Assert.assertEquals;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.event.OnWxLoginEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WXEntryActivityTest extends AppTestSupport {

    private OnWxLoginEvent event;

    @Subscribe
    public void onEvent(OnWxLoginEvent event) {
        this.event = event;
    }

    @Test
    public void bindAnswerIsExchangedForTheOpenid() {
        EventBus.getDefault().register(this);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "zhangsan";
        resp.state = "wxBind";
        // The SDK refuses an answer that no WeChat client sent, so it goes to the handler as the SDK would hand it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        waitUntil("the openid", () -> event != null);

        assertEquals(2, event.mMethod);
        assertEquals("wx_zhangsan", event.openid);
    }
}
