/*
 * Changes the logged-in student's password from Abc@1234 to New@5678 and checks that it took
 * effect. The screen must finish with a success toast and store the new password locally. After
 * the stored user is cleared, a fresh login with the new password must return user id 1001.
 */
package com.dortaro.se.module.pwd;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.pwd.activity.ChagePwdActivity;
import com.dortaro.se.utils.AccountHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChagePwdActivityTest extends AppTestSupport {

    @Test
    public void changedPasswordLogsIn() {
        loginStudent();
        ChagePwdActivity screen = Robolectric.buildActivity(ChagePwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_oldpwd)).setText("Abc@1234");
        ((EditText) screen.findViewById(R.id.et_newpwd)).setText("New@5678");
        ((EditText) screen.findViewById(R.id.et_newpwd_again)).setText("New@5678");
        screen.findViewById(R.id.tv_save).performClick();
        waitUntil("the change", screen::isFinishing);

        assertEquals("密码修改成功", toast());
        assertEquals("kept for the next start", "New@5678", AccountHelper.getLocalpwd());
        // Dropping the stored user makes the loginAs below really log in again instead of reusing
        // the session.
        AccountHelper.clearUser();
        loginAs("20230001", "New@5678");
        assertEquals("1001", AccountHelper.getUser().getUserId());
    }
}
