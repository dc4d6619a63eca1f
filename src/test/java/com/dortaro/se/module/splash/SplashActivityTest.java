package com.dortaro.se.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.splash.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class SplashActivityTest extends AppTestSupport {

    @Test
    public void firstStartAsksForConsentAndAgreeNeedsTheBoxTicked() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNotNull("consent dialog", splash.findViewById(R.id.btn_gotoagree));
        splash.findViewById(R.id.btn_gotoagree).performClick();
        assertEquals("请勾选并仔细阅读隐私政策！", toast());
        assertNotNull("dialog stays open", splash.findViewById(R.id.btn_gotoagree));
        idleFor(5000);
        assertNull("no screen follows", Shadows.shadowOf(splash).getNextStartedActivity());

        ((CheckBox) splash.findViewById(R.id.ck_video_select_all)).setChecked(true);
        splash.findViewById(R.id.btn_gotoagree).performClick();
        idleFor(3000);
        assertNull("dialog closed", splash.findViewById(R.id.btn_gotoagree));
    }
}
