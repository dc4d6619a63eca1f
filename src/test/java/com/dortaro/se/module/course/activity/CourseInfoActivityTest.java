package com.dortaro.se.module.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.MainActivity;
import com.dortaro.se.R;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.CourseResourceBean;
import com.dortaro.se.module.video.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourseInfoActivityTest extends AppTestSupport {

    @Test
    public void calendarExpandsIntoItsResourcesAndAVideoOpensThePlayer() {
        CourseInfoActivity page = openCourse("高等数学");
        assertEquals("高等数学", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        View week1 = row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第1周 函数与极限");
        assertNotNull(row(page.findViewById(R.id.lv_course_info), R.id.tv_nameinfo, "第2周 导数"));

        week1.findViewById(R.id.ll_top).performClick();
        ListView resources = week1.findViewById(R.id.lv_course_pre);
        waitUntil("resources", () -> layout(page) && resources.getChildCount() == 16);
        assertNotNull(row(resources, R.id.tv_title, "课后作业"));
        assertNotNull(row(resources, R.id.tv_title, "拓展学习"));

        idleFor(1000);
        row(resources, R.id.tv_knowledge, "函数的概念（视频）").findViewById(R.id.ll_parent).performClick();
        Intent intent = started(page);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((CourseResourceBean) intent.getSerializableExtra("resourceBean")).getResourceType());
        assertEquals("RT1", ((CourseInfoItemBean.DataDTO.ChildrenDTO) intent.getSerializableExtra("courseBean")).getResId());
        assertEquals("I1", intent.getStringExtra("id"));
        assertEquals("C1", intent.getStringExtra("courseID"));
        assertEquals("TM2", intent.getStringExtra("termId"));
    }

    static CourseInfoActivity openCourse(String name) {
        loginStudent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView courses = main.findViewById(R.id.lv_course);
        waitUntil("courses", () -> layout(main) && row(courses, R.id.tv_course_name, name) != null);
        row(courses, R.id.tv_course_name, name).findViewById(R.id.ll_parent).performClick();
        CourseInfoActivity page = Robolectric.buildActivity(CourseInfoActivity.class, started(main)).setup().get();
        ListView calendar = page.findViewById(R.id.lv_course_info);
        waitUntil("calendar", () -> layout(page) && calendar.getChildCount() > 0);
        return page;
    }

    static boolean layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        return true;
    }

    static Intent started(android.app.Activity activity) {
        waitUntil("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The child row of a list whose text view with that id shows the text, or null. */
    static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null && text.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
