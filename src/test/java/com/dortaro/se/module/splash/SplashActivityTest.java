/*
 * Exercises the launch screen. On a first start the consent dialog must stay open until its box is
 * ticked, and only then is LoginActivity started. With a stored student, SplashActivity logs in
 * again with the saved password and reaches MainActivity with a new token. It also reaches
 * MainActivity when every requested permission is denied, and it returns to LoginActivity, logged
 * out, when the saved password is wrong. runSplash grants the permissions first; nextScreen
 * advances the clock one second at a time until a start is recorded.
 */
package com.dortaro.se.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.module.splash.activity.SplashActivity;
import com.dortaro.se.utils.AccountHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

public class SplashActivityTest extends AppTestSupport {

    @Test
    public void firstStartAsksForConsentAndAgreeNeedsTheBoxTicked() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The dialog's button is found through the activity, so a null result means the dialog has
        // closed.
        assertNotNull("consent dialog", splash.findViewById(R.id.btn_gotoagree));
        splash.findViewById(R.id.btn_gotoagree).performClick();
        assertEquals("请勾选并仔细阅读隐私政策！", toast());
        assertNotNull("dialog stays open", splash.findViewById(R.id.btn_gotoagree));
        // Five idle seconds show that no delayed start follows a refused agree.
        idleFor(5000);
        assertNull("no screen follows", Shadows.shadowOf(splash).getNextStartedActivity());

        ((CheckBox) splash.findViewById(R.id.ck_video_select_all)).setChecked(true);
        splash.findViewById(R.id.btn_gotoagree).performClick();
        idleFor(3000);
        assertNull("dialog closed", splash.findViewById(R.id.btn_gotoagree));
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserIsLoggedInAgainAndReachesMain() {
        loginStudent();
        // Read before the splash runs, so a repeated login can be told apart by a different token.
        String oldToken = AccountHelper.getLoginToken();

        assertEquals(MainActivity.class.getName(), runSplash());
        assertNotEquals("a fresh token", oldToken, AccountHelper.getLoginToken());
    }

    @Test
    public void storedUserWhoDeniesThePermissionsStillReachesMain() {
        loginStudent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Answers exactly the permissions the screen asked for, with the same count of
        // PERMISSION_DENIED results, and uses request code 100.
        String[] asked = Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Removing this start keeps nextScreen from stopping on it.
        Shadows.shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(100, asked, denied);
        assertEquals("为了您更好的使用请开启存储权限，否则会导致部分功能不能正常使用", toast());
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void failedLogInOfStoredUserGoesToLogin() {
        loginStudent();
        // The stored password no longer matches, so the automatic login is refused.
        AccountHelper.saveLocalUser("20230001", "Wrong@123");

        assertEquals(LoginActivity.class.getName(), runSplash());
        assertFalse(AccountHelper.isLogin());
    }

    private String runSplash() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private String nextScreen(SplashActivity splash) {
        waitUntil("the next screen", () -> {
            // Each check first moves the clock on by one second, which lets delayed starts happen.
            idleFor(1000);
            return Shadows.shadowOf(splash).peekNextStartedActivity() != null;
        });
        return Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
