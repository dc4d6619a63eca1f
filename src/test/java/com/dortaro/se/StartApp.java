/*
 * Accepts consent on the splash screen when its checkbox is shown. It then picks the first college
 * in the dialog, types the account and password, and waits until the main screen's course list has
 * rows. follow moves from screen to screen. It runs the looper in steps of one second until a
 * start is recorded, then builds the activity named in the intent. print writes one line per
 * screen with the texts of its visible views.
 */
package com.dortaro.se;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.module.splash.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the backend stand-in, launches SplashActivity under
 * Robolectric as the launcher does and prints each screen it reaches.
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + server.baseUrl());
        // This is the same action and category that a home-screen launcher sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(screen);
        CheckBox consent = screen.findViewById(R.id.ck_video_select_all);
        // The box is looked up and may be missing, so the consent step runs only when the splash
        // screen shows it.
        if (consent != null) {
            System.out.println("-> ticks the box and agrees");
            consent.setChecked(true);
            screen.findViewById(R.id.btn_gotoagree).performClick();
        }
        Activity login = follow(screen);
        print(login);
        System.out.println("-> chooses the first college and logs in as 20230001 / Abc@1234");
        login.findViewById(R.id.tv_school).performClick();
        waitUntil("the colleges", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The college is chosen by clicking the first item of the dialog the tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) login.findViewById(R.id.et_account)).setText("20230001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Abc@1234");
        login.findViewById(R.id.tv_login).performClick();
        Activity main = follow(login);
        waitUntil("the courses", () -> ((ListView) main.findViewById(R.id.lv_course)).getCount() > 0);
        print(main);
    }

    /**
     * Each check first moves the looper clock on by a second, so that delayed starts such as a
     * splash timer can fire.
     */
    private static Activity follow(Activity screen) {
        waitUntil("the next screen", () -> {
            idleFor(1000);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and empty texts are left out. Buttons and input fields extend TextView, so their
     * labels and typed values are collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
