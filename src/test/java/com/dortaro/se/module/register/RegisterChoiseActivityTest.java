/*
 * Covers two-step registration. RegisterActivity takes a phone number, the SMS code read back from
 * the test server and a password, then starts RegisterChoiseActivity for college, name and student
 * number. Completing step two finishes both screens, and the new account can then log in through
 * the same LoginActivity. The second test replaces the SMS send and check endpoints with JsonNull
 * bodies and expects each one to end in a failure toast, with the progress dialog closed and no
 * next screen.
 */
package com.dortaro.se.module.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.utils.AccountHelper;
import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegisterChoiseActivityTest extends AppTestSupport {

    @Test
    public void registersInTwoStepsThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // Built from the intent the login screen started, so step one receives whatever that
        // intent carries.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.et_phone, "13900000009");
        register.findViewById(R.id.tv_getvercode).performClick();
        // The server holds a code for the number only after the request arrives; until then
        // lastCode gives null.
        waitUntil("the SMS code", () -> server.lastCode("13900000009") != null);
        type(register, R.id.et_vercode, server.lastCode("13900000009"));
        type(register, R.id.et_pwd, "Xyz@5678");
        register.findViewById(R.id.tv_commint).performClick();
        // peek keeps the intent for the step-two screen built below.
        waitUntil("step two", () -> shadowOf(register).peekNextStartedActivity() != null);

        RegisterChoiseActivity choise = Robolectric.buildActivity(RegisterChoiseActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        chooseFirstCollege(choise);
        type(choise, R.id.et_name, "王五");
        type(choise, R.id.et_number, "20230099");
        choise.findViewById(R.id.tv_commint).performClick();
        waitUntil("the registration", choise::isFinishing);
        // Finishing step two also closes step one.
        assertTrue("step one closed", register.isFinishing());

        // The login screen built at the start is still live and is reused for the final login.
        chooseFirstCollege(login);
        type(login, R.id.et_account, "20230099");
        type(login, R.id.et_pwd, "Xyz@5678");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王五", AccountHelper.getUser().getRealName());
    }

    @Test
    public void unreadableSmsAnswersAreRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A JsonNull body is an answer the app cannot read, for both the send and the check.
        answer("biz/user/sendSms/sendSms", r -> JsonNull.INSTANCE);
        answer("biz/user/sendSms/valid", r -> JsonNull.INSTANCE);
        type(register, R.id.et_phone, "13900000009");
        register.findViewById(R.id.tv_getvercode).performClick();
        waitUntil("not sent", () -> "暂时无法发送短信请稍后再试".equals(toast()));
        type(register, R.id.et_vercode, "123456");
        type(register, R.id.et_pwd, "Xyz@5678");
        register.findViewById(R.id.tv_commint).performClick();
        waitUntil("code refused", () -> "验证码错误或过期".equals(toast()));
        // The loading dialog must be dismissed after the refused check.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    private static void chooseFirstCollege(Activity activity) {
        activity.findViewById(R.id.tv_school).performClick();
        // isShowing is needed as well as a non-null dialog. On the second call the latest dialog
        // is the one step two already dismissed, so a null check alone would pass before the new
        // list opens.
        waitUntil("the colleges", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing();
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
