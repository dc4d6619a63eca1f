/*
 * Runs the account screen's editing flows against the test server. openAccount logs in, opens tab
 * 2 of MainActivity, waits for the profile number and taps the account row. next and started turn
 * a tap into the started screen after checking its class. Each test changes one field: the phone
 * by SMS code, the email by mailed code or after a password check, the avatar, or the wx binding.
 * It then checks both the server record read through user() and the text on UserActivity. Some
 * steps swap an endpoint's handler with answer and later pass the returned handler back to answer.
 */
package com.dortaro.se.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.event.OnWxLoginEvent;
import com.dortaro.se.module.wx.UnBindActivity;
import com.dortaro.se.utils.ServiceSelectHelper;
import com.google.gson.JsonNull;

import backend.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class UserActivityTest extends AppTestSupport {

    /**
     * Kept so tests can read tab views such as the number and the name initial after a change.
     */
    private MainActivity main;

    private UserActivity openAccount(String account, String password) {
        loginAs(account, password);
        ServiceSelectHelper.setServiceState(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTab(2);
        TextView name = main.findViewById(R.id.tv_number);
        // The account row is tapped only after the profile number has been filled in.
        waitUntil("profile", () -> name.getText().length() > 0);
        return next(main, R.id.ll_account, UserActivity.class);
    }

    private static <T extends Activity> T next(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        return started(from, screen);
    }

    /**
     * getNextStartedActivity removes the intent it returns. If nothing was started, intent is null
     * and getComponent throws NullPointerException before the class assertion.
     */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads one field of the server's users record as a string. A missing field makes get return
     * null, and getAsString then throws.
     */
    private String user(String userId, String field) {
        return server.find("users", "userId", userId).get(field).getAsString();
    }

    @Test
    public void changePhoneRefusesATakenNumberThenUpdatesWithTheSmsCode() throws Exception {
        UserActivity user = openAccount("20230001", "Abc@1234");
        assertEquals("13800000001", text(user, R.id.tv_phone));
        ChagePhoneActivity phone = next(user, R.id.rl_phone, ChagePhoneActivity.class);

        // 13800000002 is already registered, so asking for a code must fail with the taken-number
        // toast.
        type(phone, R.id.et_change_email, "13800000002");
        phone.findViewById(R.id.tv_getvercode).performClick();
        waitUntil("taken", () -> "手机号已被注册".equals(toast()));

        // Every send now gets SERVER_ERROR. The handler kept in sms is passed back to answer below
        // before the successful send.
        Backend.Handler sms = answer("biz/user/sendSms/sendSms", SERVER_ERROR);
        type(phone, R.id.et_change_email, "13900000009");
        phone.findViewById(R.id.tv_getvercode).performClick();
        waitUntil("not sent", () -> "获取验证码失败请稍后再试".equals(toast()));
        // After the failed send the progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        answer("biz/user/sendSms/sendSms", sms);

        type(phone, R.id.et_change_email, "13900000009");
        phone.findViewById(R.id.tv_getvercode).performClick();
        waitUntil("sms", () -> "请注意查收".equals(toast()));
        type(phone, R.id.et_vercode, server.lastCode("13900000009"));
        phone.findViewById(R.id.tv_save).performClick();
        waitUntil("update", phone::isFinishing);

        // The change must show both on the server and on the still-open account screen.
        assertEquals("13900000009", user("1001", "mobile"));
        assertEquals("13900000009", text(user, R.id.tv_phone));
    }

    @Test
    public void bindEmailWithTheMailedCode() {
        UserActivity user = openAccount("20230002", "Abc@5678");
        // User 1002 has no email, so the email row opens BindEmailActivity directly. User 1001 in
        // the next test gets VerifyPwdActivity first.
        assertEquals("未绑定", text(user, R.id.tv_email));
        BindEmailActivity bind = next(user, R.id.rl_email, BindEmailActivity.class);

        type(bind, R.id.et_change_email, "lisi@example.com");
        bind.findViewById(R.id.tv_getvercode).performClick();
        waitUntil("mail", () -> server.lastCode("lisi@example.com") != null);
        type(bind, R.id.et_vercode, server.lastCode("lisi@example.com"));
        bind.findViewById(R.id.tv_save).performClick();
        waitUntil("bound", bind::isFinishing);

        assertEquals("绑定成功", toast());
        assertEquals("lisi@example.com", user("1002", "email"));
        assertEquals("lisi@example.com", text(user, R.id.tv_email));
    }

    @Test
    public void changeEmailAfterThePasswordCheck() {
        UserActivity user = openAccount("20230001", "Abc@1234");
        VerifyPwdActivity verify = next(user, R.id.rl_email, VerifyPwdActivity.class);

        type(verify, R.id.et_change_email, "Abc@9999");
        verify.findViewById(R.id.tv_save).performClick();
        waitUntil("refused", () -> "密码错误".equals(toast()));

        type(verify, R.id.et_change_email, "Abc@1234");
        verify.findViewById(R.id.tv_save).performClick();
        waitUntil("checked", () -> shadowOf(verify).peekNextStartedActivity() != null);
        // The bind screen is started by the verify screen, not by the account screen.
        BindEmailActivity bind = started(verify, BindEmailActivity.class);
        type(bind, R.id.et_change_email, "zs@example.com");
        bind.findViewById(R.id.tv_getvercode).performClick();
        waitUntil("mail", () -> server.lastCode("zs@example.com") != null);
        type(bind, R.id.et_vercode, server.lastCode("zs@example.com"));
        bind.findViewById(R.id.tv_save).performClick();
        waitUntil("bound", bind::isFinishing);

        // Binding also closes the password check that led to it.
        assertTrue(verify.isFinishing());
        assertEquals("zs@example.com", user("1001", "email"));
        assertEquals("zs@example.com", text(user, R.id.tv_email));
    }

    @Test
    public void uploadedAvatarShowsInMine() throws Exception {
        UserActivity user = openAccount("20230001", "Abc@1234");
        assertEquals("20230001", text(main, R.id.tv_number));
        assertEquals("张", text(main, R.id.tv_head_name));
        pickPicture(user, user.findViewById(R.id.rl_head));
        waitUntil("saved", () -> "修改成功".equals(toast()));

        // The upload is found by its creator 1001. Its path must begin with upload/ and be the
        // value stored as the avatar.
        String path = server.find("fileResources", "createUser", "1001").get("resourcePath").getAsString();
        assertTrue(path.startsWith("upload/"));
        assertEquals(path, user("1001", "avatar"));
        // Once an avatar is set, the name-initial text on the tab is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_head_name).getVisibility());
    }

    @Test
    public void bindWeChatThenUnbindWithThePassword() throws Exception {
        UserActivity user = openAccount("20230001", "Abc@1234");
        user.findViewById(R.id.rl_wx).performClick();
        // With no wx client on the device, tapping the row only shows this toast.
        assertEquals("您的设备未安装微信客户端", toast());
        AtomicBoolean asked = new AtomicBoolean();
        // The first bind gets a JsonNull body, and the flag shows that the request arrived. The
        // handler kept in bind is passed back to answer, so the second post is answered normally.
        Backend.Handler bind = answer("data/user/wechat/bind", r -> {
            asked.set(true);
            return JsonNull.INSTANCE;
        });
        // The event is posted on the default EventBus, and the account screen answers it with a
        // bind request.
        EventBus.getDefault().post(new OnWxLoginEvent(2, "wx_zhang"));
        waitUntil("an unreadable answer", asked::get);
        answer("data/user/wechat/bind", bind);
        EventBus.getDefault().post(new OnWxLoginEvent(2, "wx_zhang"));
        waitUntil("bound", () -> "绑定成功".equals(toast()));
        assertEquals("wx_zhang", user("1001", "openId"));
        assertEquals(View.VISIBLE, user.findViewById(R.id.iv_wx).getVisibility());

        // Once bound, the same row opens UnBindActivity.
        UnBindActivity unbind = next(user, R.id.rl_wx, UnBindActivity.class);
        // Abc12345 has no symbol, so the format rule refuses it at once without a request.
        type(unbind, R.id.et_change_wx, "Abc12345");
        unbind.findViewById(R.id.tv_save).performClick();
        assertEquals("密码长度8-16位，需同时包含大写字母、小写字母、符号~!@#$%^&*，四种字符", toast());
        type(unbind, R.id.et_change_wx, "Abc@9999");
        unbind.findViewById(R.id.tv_save).performClick();
        waitUntil("wrong", () -> "密码错误".equals(toast()));
        type(unbind, R.id.et_change_wx, "Abc@1234");
        // An unreadable unbind answer closes the dialog but leaves the screen open. The handler is
        // then passed back to answer for the real unbind.
        Backend.Handler unbinding = answer("data/user/wechat/unBind", r -> JsonNull.INSTANCE);
        unbind.findViewById(R.id.tv_save).performClick();
        waitUntil("an unreadable answer is no success", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unbind.isFinishing());
        answer("data/user/wechat/unBind", unbinding);
        unbind.findViewById(R.id.tv_save).performClick();
        waitUntil("unbound", unbind::isFinishing);

        // Unbinding leaves an empty openId on the server and the 未绑定 text on the account screen.
        assertEquals("", user("1001", "openId"));
        assertEquals("未绑定", text(user, R.id.tv_wx));
    }
}
