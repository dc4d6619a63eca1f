/*
 * Tests for the course tab and the dialogs shown when the main screen opens, each after
 * loginStudent. The course tests cover the current term's list, search by name, the empty view,
 * and the switch to the history term. The other tests change the server's version record or pop
 * notices and check which dialog appears and what is reported back. The text helper returns null
 * for a hidden TextView, so each comparison also checks visibility.
 */
package com.dortaro.se.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CourseFragmentTest extends AppTestSupport {

    @Test
    public void listsTheTermsCoursesSearchesAndSwitchesToHistory() throws Exception {
        loginStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView courses = main.findViewById(R.id.lv_course);
        // Waits for both the course rows and the pop-notice dialog. tv_cancel then closes that
        // dialog so it no longer covers the list.
        waitUntil("current term", () -> row(courses, R.id.tv_course_name, "大学英语") != null
                && main.findViewById(R.id.lv_news) != null);
        main.findViewById(R.id.tv_cancel).performClick();
        assertEquals("12", text(row(courses, R.id.tv_course_name, "高等数学"), R.id.tv_badge));
        assertEquals("必修", text(row(courses, R.id.tv_course_name, "高等数学"), R.id.tv_study_type));
        assertEquals("自学.选修", text(row(courses, R.id.tv_course_name, "大学英语"), R.id.tv_study_type));

        EditText name = main.findViewById(R.id.et_course_name);
        name.setText("英语");
        main.findViewById(R.id.iv_search).performClick();
        waitUntil("search", () -> row(courses, R.id.tv_course_name, "高等数学") == null);
        assertEquals(1, courses.getAdapter().getCount());

        // The keyboard's Done action also searches. A name that matches nothing leaves the adapter
        // empty and shows the el_course view.
        name.setText("没有这门课");
        shadowOf(main).setCurrentFocus(name);
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("empty message", () -> main.findViewById(R.id.el_course).getVisibility() == View.VISIBLE);
        assertEquals(0, courses.getAdapter().getCount());

        // The name is cleared first so that the history term lists all of its courses.
        name.setText("");
        main.findViewById(R.id.tv_select_xq).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_course_history).performClick();
        waitUntil("history term", () -> row(courses, R.id.tv_course_name, "程序设计基础") != null);
        assertEquals("历史学期", ((TextView) main.findViewById(R.id.tv_select_xq)).getText().toString());
        // A finished course only shows a toast and starts no activity.
        row(courses, R.id.tv_course_name, "程序设计基础").findViewById(R.id.ll_parent).performClick();
        assertEquals("该课程已结课，无法继续学习", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A null response body is shown as an empty list, not as an error.
        answer("biz/course/course_biz/stuGetCourseList", r -> JsonNull.INSTANCE);
        main.findViewById(R.id.iv_search).performClick();
        waitUntil("an unreadable list shows as empty", () -> main.findViewById(R.id.el_course).getVisibility() == View.VISIBLE);
        assertEquals(0, courses.getAdapter().getCount());
    }

    @Test
    public void aNewVersionAsksToUpdateAndAForcedOneCannotBeCancelled() {
        loginStudent();
        JsonObject version = server.db().getAsJsonObject("version");
        // Changing versionCode away from the app's own makes the update dialog show. Its notices
        // appear only after it is closed.
        version.addProperty("versionCode", "2.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("update dialog", () -> main.findViewById(R.id.tv_update) != null);
        main.findViewById(R.id.tv_cancel).performClick();
        waitUntil("notices after the dialog", () -> main.findViewById(R.id.lv_news) != null);

        // With forceUpgrade set, the cancel button is hidden, so the dialog cannot be dismissed.
        version.addProperty("forceUpgrade", true);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("forced dialog", () -> forced.findViewById(R.id.tv_update) != null);
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void validityNoticesShowOnceAndClosingReportsThem() {
        loginStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("notices", () -> main.findViewById(R.id.lv_news) != null
                && row(main.findViewById(R.id.lv_news), R.id.tv_title, "平台使用须知") != null);
        assertNull("same version: no update dialog", main.findViewById(R.id.tv_update));
        // Two notices are listed. Closing the dialog records user 1001 in each notice's _shownBy
        // on the server.
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_news)).getAdapter().getCount());
        main.findViewById(R.id.tv_cancel).performClick();
        waitUntil("reported", () -> server.find("popNotices", "noticeId", "PN2").has("_shownBy"));
        assertTrue(server.find("popNotices", "noticeId", "PN1").getAsJsonArray("_shownBy").toString().contains("1001"));
    }

    private static String text(View row, int id) {
        TextView tv = row.findViewById(id);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }
}
