/*
 * Tests for password recovery by mail. The @Before step opens the login screen, taps "forget", and
 * builds ForgetPwdEmailActivity from the intent that login started. Tests then fill fields with
 * type and check the toasts, the code mailed through the server, the reset screen, and a final
 * login with the new password.
 */
package com.dortaro.se.module.forget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.utils.AccountHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPwdEmailActivityTest extends AppTestSupport {

    private ForgetPwdEmailActivity forget;

    @Before
    public void openScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        forget = Robolectric.buildActivity(ForgetPwdEmailActivity.class, started(login)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    @Test
    public void emptyAddressIsRefused() {
        forget.findViewById(R.id.tv_save).performClick();
        assertEquals("邮箱不能为空", toast());
    }

    @Test
    public void recoverByMailThenLogInWithTheNewPassword() {
        type(R.id.et_change_email, "zhangsan@example.com");
        forget.findViewById(R.id.tv_getvercode).performClick();
        waitUntil("mail", () -> server.lastCode("zhangsan@example.com") != null);
        String code = server.lastCode("zhangsan@example.com");

        // Picks a code sure to differ from the mailed one: 111111 when the mail holds 000000,
        // otherwise 000000.
        type(R.id.et_vercode, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.tv_save).performClick();
        waitUntil("wrong code", () -> "验证码错误".equals(toast()));

        type(R.id.et_vercode, code);
        forget.findViewById(R.id.tv_save).performClick();
        // A correct code starts the reset screen. peek waits without consuming the intent, so
        // getNextStartedActivity can still build that screen.
        waitUntil("checked", () -> shadowOf(forget).peekNextStartedActivity() != null);
        ForgetPwdResetActivity reset = Robolectric.buildActivity(ForgetPwdResetActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.et_newpwd)).setText("New@2024");
        ((EditText) reset.findViewById(R.id.et_newpwd_again)).setText("New@2025");
        reset.findViewById(R.id.tv_save).performClick();
        // Passwords that differ are refused with a toast before the reset goes through.
        assertEquals("两次输入密码不一致", toast());
        ((EditText) reset.findViewById(R.id.et_newpwd_again)).setText("New@2024");
        reset.findViewById(R.id.tv_save).performClick();
        waitUntil("reset", reset::isFinishing);
        // Finishing the reset also finishes the mail screen behind it.
        assertTrue(forget.isFinishing());

        // Logging in with the new password yields a non-empty access token.
        loginAs("20230001", "New@2024");
        assertFalse(AccountHelper.getUser().getAccessToken().isEmpty());
    }
}
