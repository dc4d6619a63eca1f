/*
 * Plays course lessons in VideoPlayerActivity on top of Robolectric's media player. Each test
 * turns the service state on, opens course 高等数学 and starts a lesson through the openCourse,
 * openVideo, play, expand, tap, started and resources helpers. The first test follows a video from
 * a saved 100 seconds, through its learning records, until it is finished and seeking is allowed.
 * The others cover the speed and quality popups, the discussion list with paging and search, and
 * an audio lesson.
 */
package com.dortaro.se.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.discuss.DiscussContentActivity;
import com.dortaro.se.module.video.widget.MyJzvdStd;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.utils.ServiceSelectHelper;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VideoPlayerActivityTest extends AppTestSupport {

    /**
     * Runs before each test.
     */
    @Before
    public void noQuizzes() {
        ServiceSelectHelper.setServiceState(true);
    }

    @Test
    public void aLessonResumesAtTheSavedSecondAndSendsItsRecordUntilFinished() {
        CourseInfoActivity page = openCourse("高等数学");
        // 100 is the saved second, and the wait below expects a position of at least 100 000 ms.
        VideoPlayerActivity player = openVideo(page, 100);
        MyJzvdStd jz = play(player.findViewById(R.id.jz_video));
        waitUntil("resumed at the saved second", () -> jz.getCurrentPositionWhenPlaying() >= 100_000);
        // While the lesson is unfinished, the progress bar carries a touch listener; once the
        // lesson is finished, the listener is gone.
        assertNotNull(shadowOf(jz.progressBar).getOnTouchListener());
        jz.findViewById(R.id.fullscreen).performClick();
        // In fullscreen a 200-pixel swipe must not move an unfinished lesson to 110 s or beyond.
        swipe(jz);
        assertTrue("a locked lesson does not seek", jz.getCurrentPositionWhenPlaying() < 110_000);

        // After six more seconds the record shows a watchDuration of 5 and a progress of at least
        // 104, that is 100 plus the seconds played. The calLoc 1 log entry carries the same
        // watchProgress.
        idleFor(6000);
        waitUntil("record", () -> server.find("resRecordLogs", "calLoc", "1").has("watchProgress"));
        JsonObject record = server.find("records", "resId", "RT1");
        assertEquals("5", record.get("watchDuration").getAsString());
        assertTrue(record.get("watchProgress").getAsInt() >= 104);
        assertEquals(record.get("watchProgress"), server.find("resRecordLogs", "calLoc", "1").get("watchProgress"));

        // Fifteen more seconds take the lesson to its end, with learningState 1 and watchPercent
        // 100.
        idleFor(15000);
        waitUntil("finished", () -> server.find("records", "resId", "RT1").get("learningState").getAsInt() == 1);
        assertEquals("100", server.find("records", "resId", "RT1").get("watchPercent").getAsString());
        assertNull(shadowOf(jz.progressBar).getOnTouchListener());
        // A finished lesson must be started and played again before it can be swiped.
        jz.findViewById(R.id.start).performClick();
        play(jz);
        jz.findViewById(R.id.fullscreen).performClick();
        swipe(jz);
        // After the restart, the same swipe must carry the position to 30 s or beyond.
        waitUntil("a finished lesson seeks", () -> jz.getCurrentPositionWhenPlaying() >= 30_000);
        jz.findViewById(R.id.fullscreen).performClick();
        // The course page's resource list for week 1 shows lesson I1 as finished.
        ListView resources = resources(page, "第1周 函数与极限");
        CourseInfoItemBean.DataDTO.ChildrenDTO lesson = (CourseInfoItemBean.DataDTO.ChildrenDTO) resources.getAdapter().getItem(0);
        assertEquals("I1", lesson.getId());
        assertEquals(1, (int) lesson.getLearningState());

        // Fullscreen was left on the line before, so back closes the player.
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    /** A horizontal swipe of 200 pixels across the fullscreen picture. */
    private static void swipe(MyJzvdStd jz) {
        View picture = jz.findViewById(R.id.surface_container);
        jz.onTouch(picture, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 200, 0));
        jz.onTouch(picture, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 220, 200, 0));
        jz.onTouch(picture, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 220, 200, 0));
    }

    @Test
    public void speedAndQualitySwitch() {
        VideoPlayerActivity player = openVideo(openCourse("高等数学"), 0);
        MyJzvdStd jz = play(player.findViewById(R.id.jz_video));
        TextView speed = jz.findViewById(R.id.tv_speed);
        // Three toggles leave the player in fullscreen, where the speed button is visible.
        jz.findViewById(R.id.fullscreen).performClick();
        jz.findViewById(R.id.fullscreen).performClick();
        jz.findViewById(R.id.fullscreen).performClick();
        assertEquals(View.VISIBLE, speed.getVisibility());
        assertEquals("1X", speed.getText().toString());
        speed.performClick();
        PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second speed option sets 1.5X and closes the popup.
        speeds.getContentView().findViewById(R.id.tv_speed_2).performClick();
        assertEquals("1.5X", speed.getText().toString());
        assertFalse(speeds.isShowing());

        // After three seconds of play, child 2 of the quality list, labelled 高清, switches to the
        // 720 file and must resume at 3000 ms or later.
        idleFor(3000);
        jz.findViewById(R.id.clarity).performClick();
        ViewGroup qualities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.video_quality_wrapper_area);
        assertEquals("高清", ((TextView) qualities.getChildAt(2)).getText().toString());
        qualities.getChildAt(2).performClick();
        play(jz);
        assertTrue(jz.jzDataSource.getCurrentUrl().toString().endsWith("lesson1-720.mp4"));
        waitUntil("resumed at the same second", () -> jz.getCurrentPositionWhenPlaying() >= 3000);

        // The first back only leaves fullscreen, so screen becomes 0; the second back finishes the
        // player.
        jz.findViewById(R.id.back).performClick();
        assertEquals(0, jz.screen);
        assertFalse(player.isFinishing());
        jz.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theCourseDiscussionsShowUnderThePlayerWithSearchAndPaging() {
        VideoPlayerActivity player = openVideo(openCourse("高等数学"), 0);
        ListView list = player.findViewById(R.id.lv_discuss);
        // The first page holds 10 discussions, and loading more brings the total to 12.
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        ((SmartRefreshLayout) player.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil("second page", () -> list.getAdapter().getCount() == 12);

        EditText search = player.findViewById(R.id.et_search);
        search.setText("导数");
        // The search field is focused before the done action, and the search for 导数 leaves one
        // entry.
        shadowOf(player).setCurrentFocus(search);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("search", () -> list.getAdapter().getCount() == 1);

        player.findViewById(R.id.tv_send_disscus).performClick();
        // The editor is started for result and gets the course id C1.
        Intent editor = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(DiscussContentActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("C1", editor.getStringExtra("courseId"));
    }

    @Test
    public void anAudioLessonPlaysItsOneAddressWithTheAudioIcon() {
        String url = NetWorkToolsClient.BaseVideo + "/media/lesson1.mp3";
        // Robolectric's media player plays only sources that have media info, so the audio URL is
        // registered with a 60 000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        CourseInfoActivity page = openCourse("高等数学");
        tap(expand(page, "第1周 函数与极限", "极限导读（音频）"), "极限导读（音频）");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started(page)).setup().get();

        MyJzvdStd jz = player.findViewById(R.id.jz_video);
        // Waits for the media interface and state 1, then supplies a 100 by 100 surface texture,
        // after which the state must reach 5.
        waitUntil("player", () -> jz.mediaInterface != null && jz.state == 1);
        jz.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        waitUntil("playing", () -> jz.state == 5);
        assertEquals(url, jz.jzDataSource.getCurrentUrl().toString());
        assertEquals(View.VISIBLE, jz.findViewById(R.id.iv_show_mp3).getVisibility());
        // Playing the audio lesson also writes a learning log for resource RT2.
        waitUntil("learning record", () -> server.find("resRecordLogs", "resId", "RT2") != null);
    }
}
