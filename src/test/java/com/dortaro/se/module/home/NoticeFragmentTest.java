/*
 * Tests for the notice tab of the main screen. openNotices logs in, closes the pop-notice dialog,
 * switches to the tab and waits for the unread course notices. pickType chooses a notice type
 * through the title popup. Each test checks the rows shown together with the server's _readBy
 * marks, and the last test swaps the getNotices handler to make pages fail and checks paging and
 * spinners afterwards.
 */
package com.dortaro.se.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.google.gson.JsonNull;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NoticeFragmentTest extends AppTestSupport {

    private MainActivity main;
    private ListView notices;

    @Test
    public void readingACourseNoticeMarksItReadAndLowersTheCourseBadge() {
        openNotices();
        View first = row(notices, R.id.tv_title, "第一周学习安排");
        assertEquals("请在周五前完成第1周的视频和测验。", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2025-03-03 08:00:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        first.findViewById(R.id.ll_parent).performClick();
        waitUntil("left the unread list", () -> row(notices, R.id.tv_title, "第一周学习安排") == null);
        // readBy is true once user 1001 appears in the notice's _readBy array.
        assertTrue(readBy("N1"));

        main.findViewById(R.id.tv_tab_course).performClick();
        ListView courses = main.findViewById(R.id.lv_course);
        View math = row(courses, R.id.tv_course_name, "高等数学");
        // Reading the notice lowers the course badge from 12 to 11.
        assertEquals("11", ((TextView) math.findViewById(R.id.tv_badge)).getText().toString());

        main.findViewById(R.id.tv_tab_notice).performClick();
        // The read list now holds the notice that was just opened.
        main.findViewById(R.id.tv_read).performClick();
        waitUntil("read list", () -> row(notices, R.id.tv_title, "期中考试通知") != null);
        assertNotNull(row(notices, R.id.tv_title, "第一周学习安排"));
    }

    @Test
    public void pagesSwitchesTypesAndMarksAllRead() {
        openNotices();
        // The first page has 10 notices and loading more brings the total to 13. idleFor runs
        // inside the wait so the load can progress between checks.
        assertEquals(10, notices.getAdapter().getCount());
        ((RefreshLayout) notices.getParent()).autoLoadMore();
        waitUntil("second page", () -> {
            idleFor(100);
            return notices.getAdapter().getCount() == 13;
        });

        pickType(R.id.tv_notice_system);
        waitUntil("system notices", () -> row(notices, R.id.tv_title, "新学期选课") != null);
        assertEquals(View.GONE, main.findViewById(R.id.rl_top).getVisibility());
        row(notices, R.id.tv_title, "系统维护通知").findViewById(R.id.ll_parent).performClick();
        waitUntil("marked read", () -> readBy("N4"));
        // The top bar is hidden for system notices. A system notice marked read stays in this list
        // of 2.
        assertEquals(2, notices.getAdapter().getCount());

        pickType(R.id.tv_notice_other);
        waitUntil("warnings", () -> row(notices, R.id.tv_title, "学习进度预警") != null);
        assertEquals("预警消息", ((TextView) main.findViewById(R.id.tv_mtitle)).getText().toString());

        // Marking all as read empties the warning list and marks N3 read on the server.
        main.findViewById(R.id.ll_allread).performClick();
        waitUntil("empty message", () -> main.findViewById(R.id.el_notice).getVisibility() == View.VISIBLE);
        assertEquals(0, notices.getAdapter().getCount());
        assertTrue(readBy("N3"));
    }

    @Test
    public void aFailedOrUnreadablePageEndsItsDialogAndSpinnerAndKeepsThePaging() throws Exception {
        openNotices();
        String path = "data/interaction/interaction_data/getNotices";
        RefreshLayout layout = (RefreshLayout) notices.getParent();
        Backend.Handler real = answer(path, SERVER_ERROR);
        layout.autoLoadMore();
        // A failed load ends its spinner without moving the page on. The restored handler then
        // loads page 2 for 13 rows, and a third load adds nothing.
        spinnerEnded(layout);
        answer(path, real);
        layout.autoLoadMore();
        waitUntil("second page", () -> notices.getAdapter().getCount() == 13);
        spinnerEnded(layout);
        layout.autoLoadMore();
        spinnerEnded(layout);
        assertEquals("no page twice", 13, notices.getAdapter().getCount());

        answer(path, SERVER_ERROR);
        // A failure while switching type still closes the type popup and ends the spinner.
        pickType(R.id.tv_notice_system);
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        spinnerEnded(layout);
        assertFalse("types closed", types.isShowing());

        // An unreadable null body asks the user to retry and ends the refresh spinner.
        answer(path, r -> JsonNull.INSTANCE);
        layout.autoRefresh();
        waitUntil("retry asked", () -> "请重试".equals(toast()));
        spinnerEnded(layout);
    }

    private void openNotices() {
        loginStudent();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("pop notices", () -> main.findViewById(R.id.lv_news) != null);
        main.findViewById(R.id.tv_cancel).performClick();
        main.findViewById(R.id.tv_tab_notice).performClick();
        notices = main.findViewById(R.id.lv_msg);
        waitUntil("unread course notices", () -> row(notices, R.id.tv_title, "第一周学习安排") != null);
    }

    /**
     * Opens the popup from tv_mtitle and clicks the chosen type in the most recent popup window.
     */
    private void pickType(int id) {
        main.findViewById(R.id.tv_mtitle).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private boolean readBy(String noticeId) {
        return server.find("notices", "noticeId", noticeId).getAsJsonArray("_readBy").toString().contains("1001");
    }
}
