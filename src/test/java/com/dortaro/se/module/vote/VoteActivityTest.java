/*
 * Tests the classroom interactions under week 2 of a course. Tapping the week's row opens a dialog
 * of interactions, where item 0 is a sign-in, item 1 a quick answer and item 2 a vote. interaction
 * reads page, so each test opens the course first. The vote screen is built from the intent the
 * course page started, and every outcome is checked in what the test server stored.
 */
package com.dortaro.se.module.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VoteActivityTest extends AppTestSupport {

    private CourseInfoActivity page;

    /** Opens week 2 on the course page and picks one of its classroom interactions. */
    private void interaction(int index) {
        // The dialog from before the tap is kept, so the wait ends only on a new dialog and not on
        // one left from an earlier step such as a refused sign-in.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第2周 导数").findViewById(R.id.ll_top).performClick();
        waitUntil("interactions", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private void choose(VoteActivity vote, int page, String... options) {
        ((ViewPager) vote.findViewById(R.id.vp_vote)).setCurrentItem(page);
        // FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>.
        // The wait lasts until the page just selected has its fragment.
        String tag = "android:switcher:" + R.id.vp_vote + ":" + page;
        waitUntil("question", () -> layout(vote) && vote.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ListView list = vote.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_option);
        for (String option : options) {
            layout(vote);
            row(list, R.id.tv_option, option).performClick();
        }
    }

    private JsonObject answer(String questionId) {
        return server.find("voteAnswers", "questionId", questionId);
    }

    @Test
    public void aVoteAnsweredAndSubmitted() {
        page = openCourse("高等数学");
        interaction(2);
        VoteActivity vote = Robolectric.buildActivity(VoteActivity.class, started(page)).setup().get();
        choose(vote, 0, "适中");
        vote.findViewById(R.id.tv_right).performClick();
        // Submitting with the second question blank is refused with a toast naming it, and the
        // pager moves to that page, index 1.
        assertEquals("第2题未作答", toast());
        assertEquals(1, ((ViewPager) vote.findViewById(R.id.vp_vote)).getCurrentItem());

        // 练习 is tapped twice and drops out again, so VQ2 stores only two option ids.
        choose(vote, 1, "例题", "练习", "视频", "练习");
        vote.findViewById(R.id.tv_right).performClick();
        waitUntil("submitted", () -> "提交成功".equals(toast()));
        assertEquals("[\"VO2\"]", answer("VQ1").get("optionIds").toString());
        assertEquals("[\"VO4\",\"VO6\"]", answer("VQ2").get("optionIds").toString());
        assertEquals("1001", server.find("voteSubmits", "voteInstanceId", "V1").get("userId").getAsString());
    }

    @Test
    public void aSignInTakesItsCode() {
        page = openCourse("高等数学");
        interaction(0);
        // A wrong code stores no attendance. The second try with 2468 is accepted and recorded for
        // user 1001.
        signIn("1357");
        waitUntil("refused", () -> "签到码错误".equals(toast()));
        assertNull(server.find("attendances", "instanceId", "S1"));

        row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第2周 导数").findViewById(R.id.ll_top).performClick();
        interaction(0);
        signIn("2468");
        waitUntil("signed in", () -> "签到成功".equals(toast()));
        assertEquals("1001", server.find("attendances", "instanceId", "S1").get("userId").getAsString());
    }

    @Test
    public void aQuickAnswerIsSent() {
        page = openCourse("高等数学");
        interaction(1);
        waitUntil("answered", () -> "抢答成功".equals(toast()));
        assertEquals("1001", server.find("quickAnswers", "instanceId", "QA1").get("userId").getAsString());
    }

    private void signIn(String code) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
