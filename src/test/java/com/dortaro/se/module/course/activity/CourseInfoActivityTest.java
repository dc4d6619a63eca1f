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
}
