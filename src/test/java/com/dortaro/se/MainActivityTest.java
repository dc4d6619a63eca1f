/*
 * Logs in, opens the main screen's "mine" tab and waits until the profile number has loaded. It
 * then taps the account row and builds the user screen from the intent that was started, then taps
 * log out. The test checks that the main screen finishes, that the login screen starts, that the
 * user is logged out, and that the consent value 2 set by loginAs is still in the stored user.
 */
package com.dortaro.se;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.module.user.activity.UserActivity;
import com.dortaro.se.utils.AccountHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void logOutReturnsToLogin() {
        loginStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitUntil("the profile", () -> ((TextView) main.findViewById(R.id.tv_number)).getText().length() > 0);
        main.findViewById(R.id.ll_account).performClick();
        // Robolectric only records the start request, so the user screen is built by hand from
        // this intent.
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        Robolectric.buildActivity(UserActivity.class, user).setup().get().findViewById(R.id.tv_logout).performClick();

        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountHelper.isLogin());
        assertEquals("consent kept", 2, AccountHelper.getUser().getUserAuth());
    }
}
