/*
 * Opens course pages the way a student does, through the main screen's course list. It then
 * expands calendar entries and taps their resources, and checks the intents that start, the toasts
 * shown and the records the backend stores. One test reopens the page to see that the last clicked
 * entry comes back expanded. The same test counts the resource-list adapters registered on the
 * default EventBus, before the page is opened again and after it is destroyed. The counts match
 * only because AppTestSupport clears that bus after each test. Taps go through tap, which first
 * moves the clock on a second so that a tap is not ignored as too fast.
 */
package com.dortaro.se.module.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.module.course.adapter.CourseInfoItemAdapter;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.CourseResourceBean;
import com.dortaro.se.module.discuss.DiscussActivity;
import com.dortaro.se.module.video.VideoPlayerActivity;
import com.dortaro.se.net.NetWorkToolsClient;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

public class CourseInfoActivityTest extends AppTestSupport {

    /**
     * Held as a field because open needs it to read the next started screen. Each test assigns it
     * before use.
     */
    private CourseInfoActivity page;

    @Test
    public void calendarExpandsIntoItsResourcesAndAVideoOpensThePlayer() {
        page = openCourse("高等数学");
        ListView resources = expand(page, "第1周 函数与极限", "函数的概念（视频）");
        assertEquals("高等数学", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第2周 导数"));
        // The first week lists 16 rows. The section rows "课后作业" and "拓展学习" are found by tv_title,
        // not by the resource name view.
        assertEquals(16, resources.getChildCount());
        assertNotNull(row(resources, R.id.tv_title, "课后作业"));
        assertNotNull(row(resources, R.id.tv_title, "拓展学习"));

        Intent intent = open(resources, "函数的概念（视频）");
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the resource type (1 for a video), the calendar child's resId, and the
        // course, arrangement and term ids.
        assertEquals(1, ((CourseResourceBean) intent.getSerializableExtra("resourceBean")).getResourceType());
        assertEquals("RT1", ((CourseInfoItemBean.DataDTO.ChildrenDTO) intent.getSerializableExtra("courseBean")).getResId());
        assertEquals("I1", intent.getStringExtra("id"));
        assertEquals("C1", intent.getStringExtra("courseID"));
        assertEquals("TM2", intent.getStringExtra("termId"));
        // The learning log reaches the backend from another thread, so the test waits for the row
        // rather than checking it at once.
        waitUntil("learning log", () -> server.find("resRecordLogs", "resId", "RT1") != null);

        expand(page, "第2周 导数", "导数直播课");
        expand(page, "第1周 函数与极限", "函数的概念（视频）");
    }

    @Test
    public void theLastClickedEntryIsExpandedAgain() throws Exception {
        page = openCourse("高等数学");
        expand(page, "第2周 导数", "导数直播课");
        // Expanding K2 is reported to the backend as the last click. The reopened page reads it
        // back from there.
        waitUntil("click recorded", () -> server.find("lastClicks", "calendarId", "K2") != null);

        // Counted before reopening, so the comparison after destroy isolates the adapters of this
        // second page.
        long listening = resourceListsListening();
        ActivityController<CourseInfoActivity> again = Robolectric.buildActivity(CourseInfoActivity.class, page.getIntent()).setup();
        page = again.get();
        waitUntil("entry expanded", () -> row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第2周 导数") != null
                && row(resources(page, "第2周 导数"), R.id.tv_knowledge, "导数直播课") != null);
        // Only the remembered entry opens, so the first week's resource area stays GONE.
        assertEquals(View.GONE, row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第1周 函数与极限")
                .findViewById(R.id.ll_bottom).getVisibility());

        page.findViewById(R.id.tv_right).performClick();
        Intent discuss = started(page);
        assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
        assertEquals("C1", discuss.getStringExtra("courseId"));
        assertEquals("A1", discuss.getStringExtra("arrangementId"));
        again.destroy();
        // Destroying the page must bring the adapter count back to its earlier value, so its lists
        // unregister from the bus.
        assertEquals("a closed page's resource lists stop listening", listening, resourceListsListening());
    }

    /**
     * Reads the default EventBus's private map of subscribers to their event types through
     * reflection, and counts the keys that are CourseInfoItemAdapter instances.
     */
    private static long resourceListsListening() throws ReflectiveOperationException {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        return ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet().stream().filter(s -> s instanceof CourseInfoItemAdapter).count();
    }

    @Test
    public void anExpiredPackageGreysItsResourcesAndRefusesThem() {
        page = openCourse("大学英语");
        ListView resources = expand(page, "Unit 1 Greetings", "Unit 1 视频");
        View video = row(resources, R.id.tv_knowledge, "Unit 1 视频");
        ImageView neu = video.findViewById(R.id.iv_neu);
        // The resource icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.icon_sn_tips_grey_01, shadowOf(neu.getDrawable()).getCreatedFromResId());

        tap(resources, "Unit 1 视频");
        assertEquals("资源已过期", toast());
    }

    @Test
    public void eachResourceKindOpensItsScreen() {
        page = openCourse("高等数学");
        ListView resources = expand(page, "第1周 函数与极限", "函数的概念（视频）");
        // An audio resource also opens the video player, but with resource type 2.
        Intent audio = open(resources, "极限导读（音频）");
        assertEquals(VideoPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(2, ((CourseResourceBean) audio.getSerializableExtra("resourceBean")).getResourceType());

        Intent document = open(resources, "函数图像（图片）");
        assertEquals(CommonWebViewActivity.class.getName(), document.getComponent().getClassName());
        assertTrue(document.getStringExtra("url").startsWith(NetWorkToolsClient.BasePreviewURL));
        assertEquals("函数图像（图片）", document.getStringExtra("title"));
        // Opening a document marks its record as learned (learningState 1) on the backend.
        waitUntil("document learned", () -> learned("RT3"));
        assertTrue(open(resources, "拓展阅读（外链）").getStringExtra("url").startsWith(NetWorkToolsClient.BasePreviewURL));

        tap(resources, "习题素材（压缩包）");
        // This toast appears after a server answer, so the test waits for it. The next two toasts
        // are checked at once.
        waitUntil("archive refused", () -> "APP暂不支持压缩包下载，请到PC端下载!".equals(toast()));
        tap(resources, "上学期笔记（已截止）");
        assertEquals("学习已截止", toast());
        tap(resources, "第一周作业");
        waitUntil("requirement dialog", () -> page.findViewById(R.id.tv_answer_times) != null);

        ListView live = expand(page, "第2周 导数", "导数直播课");
        // The live link is built from the server's base URL plus the live page path and the
        // resource id RT16.
        assertEquals(server.baseUrl() + "/live_streaming/mobile.html?resId=RT16", open(live, "导数直播课").getStringExtra("url"));
        row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第2周 导数").findViewById(R.id.ll_online).performClick();
        assertTrue(started(page).getStringExtra("url").startsWith(NetWorkToolsClient.BaseLiveUrl));
    }

    /**
     * Taps the resource, then waits for the screen it starts and returns that intent.
     */
    private Intent open(ListView resources, String name) {
        tap(resources, name);
        return started(page);
    }

    /**
     * Only the first record whose resId matches decides the result. With no matching record it
     * returns false.
     */
    private boolean learned(String resId) {
        for (JsonElement e : server.db().getAsJsonArray("records")) {
            if (resId.equals(e.getAsJsonObject().get("resId").getAsString())) {
                return e.getAsJsonObject().get("learningState").getAsInt() == 1;
            }
        }
        return false;
    }
}
