/*
 * Checks login on a LoginActivity built fresh for each test, since JUnit makes a new instance per
 * test method. The tests pick the first college from the dialog, type the account and password,
 * and tap login. A success must start MainActivity, store college code 1, keep the saved consent
 * value, the password and the service state, and load a course list whose first entry is 高等数学. An
 * empty password fails at once with a toast. A wrong one waits for the server's answer and leaves
 * no started screen and no login.
 */
package com.dortaro.se.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.module.home.bean.CourseBean;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.ServiceSelectHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestSupport {

    private final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

    @Test
    public void logsInToTheCourseList() {
        // Sets consent to 2 before logging in, so the later assertion shows the login did not
        // overwrite it.
        AccountHelper.getUser().setUserAuth(2);
        chooseFirstCollege();
        ((CheckBox) login.findViewById(R.id.ck_service)).setChecked(true);
        type("20230001", "Abc@1234");
        login.findViewById(R.id.tv_login).performClick();
        // peek leaves the intent in place, so the getNextStartedActivity below still returns it.
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", AppConfig.getCollegeCode());
        assertEquals("consent kept", 2, AccountHelper.getUser().getUserAuth());
        assertEquals("Abc@1234", AccountHelper.getLocalpwd());
        assertTrue(ServiceSelectHelper.getServiceState());
        ListView courses = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.lv_course);
        waitUntil("the courses", () -> courses.getAdapter().getCount() > 0);
        assertEquals("高等数学", ((CourseBean.DataDTO.CourseListDTO) courses.getAdapter().getItem(0)).getCourseName());
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsItsMessage() {
        chooseFirstCollege();
        type("20230001", "");
        login.findViewById(R.id.tv_login).performClick();
        // The empty-password check gives its toast without a wait, so it happens before any
        // request.
        assertEquals("请输入密码", toast());

        type("20230001", "Abc@9999");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("the answer", () -> "账号或密码错误".equals(toast()));
        // A refused login starts no screen at all.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AccountHelper.isLogin());
    }

    private void chooseFirstCollege() {
        login.findViewById(R.id.tv_school).performClick();
        // The college dialog appears only once the list has loaded; item 0 is the college whose
        // code "1" the first test expects.
        waitUntil("the colleges", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private void type(String account, String pwd) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
    }
}
