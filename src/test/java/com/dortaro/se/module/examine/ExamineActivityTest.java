/*
 * Tests for taking and reviewing course exams, reached through the resource list of the course
 * page. start opens a resource's requirement dialog and launches ExamineActivity. page and choose
 * reach the question fragments inside its ViewPager2, and ExaminAnswerActivity acts as the answer
 * card. Outcomes are checked on screen and in the server's attempts and records collections. page
 * and resources are set by openWeek1 and shared by the helpers; start calls openWeek1 only when
 * page is still null, so a second start in one test reuses the same course page and its list.
 */
package com.dortaro.se.module.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.course.activity.CourseInfoActivity;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.videoexamine.ExaminAnswerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


public class ExamineActivityTest extends AppTestSupport {

    private CourseInfoActivity page;
    private ListView resources;

    @Test
    public void anExamIsAnsweredWithTheCardAndSubmittedAndTheRowIsDone() throws Exception {
        ExamineActivity exam = start("第一周测验", "允许作答次数: 0/3");
        assertEquals("1", ((CourseInfoItemBean.DataDTO.ChildrenDTO) resources.getItemAtPosition(item("第一周测验"))).getLearningTime());
        choose(exam, 0, "A.全体实数");
        exam.findViewById(R.id.tv_after).performClick();
        choose(exam, 1, "A.幂函数");
        choose(exam, 1, "C.指数函数");
        exam.findViewById(R.id.tv_after).performClick();
        choose(exam, 2, "正确");
        exam.findViewById(R.id.tv_after).performClick();
        ((EditText) page(exam, 3).findViewById(R.id.et_content)).setText("ε-δ");
        pickPicture(exam, page(exam, 3).findViewById(R.id.ll_select_pic));
        waitUntil("picture", () -> page(exam, 3).findViewById(R.id.iv_show_pic).getVisibility() == View.VISIBLE);

        exam.findViewById(R.id.tv_right).performClick();
        // The card is built from the intent the exam screen started. It shows one number per
        // question, 4 here.
        ExaminAnswerActivity card = Robolectric.buildActivity(ExaminAnswerActivity.class, started(exam)).setup().recreate().get();
        ListView numbers = card.findViewById(R.id.lv_answer);
        layout(card);
        assertEquals(4, numbers.getChildCount());
        // Numbers on the card are 1-based while pager items are 0-based, so tapping "2" closes the
        // card and lands on item 1.
        row(numbers, R.id.tv_num, "2").performClick();
        assertTrue(card.isFinishing());
        assertEquals(1, ((ViewPager2) exam.findViewById(R.id.vp_pager)).getCurrentItem());
        assertEquals(View.GONE, exam.findViewById(R.id.tv_submit).getVisibility());
        // Answers are saved while answering. The wait ends once question 4's stored resource path
        // contains "upload/", meaning the picture has been uploaded.
        waitUntil("saved", () -> answer("E1Q4") != null && answer("E1Q4").get("answerResourcePath").toString().contains("upload/"));
        // Multiple-choice answers are stored as option ids joined by commas in the order they were
        // picked.
        assertEquals("E1Q2A,E1Q2C", answer("E1Q2").get("studentAnswer").getAsString());
        assertEquals("T", answer("E1Q3").get("studentAnswer").getAsString());
        assertEquals("ε-δ", answer("E1Q4").get("studentAnswer").getAsString());
        choose(exam, 1, "C.指数函数"); // taken back: only some of the right options, partly right

        ((ViewPager2) exam.findViewById(R.id.vp_pager)).setCurrentItem(3, false);
        exam.findViewById(R.id.tv_submit).performClick();
        waitUntil("submitted", exam::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(62.5, server.find("attempts", "testId", "E1").get("score").getAsDouble(), 0);
        // The row's learning state becomes 1 on the device, and the wait that follows checks that
        // the server record for resource RT11 reaches the same state.
        assertEquals(1, ((CourseInfoItemBean.DataDTO.ChildrenDTO) resources.getItemAtPosition(item("第一周测验"))).getLearningState().intValue());
        waitUntil("record", () -> server.find("records", "resId", "RT11") != null
                && server.find("records", "resId", "RT11").get("learningState").getAsInt() == 1);
        open("第一周测验");
        // One of three attempts is used, so the dialog still offers "作答".
        assertEquals("允许作答次数: 1/3", text(page, R.id.tv_answer_times));
        assertEquals("作答", text(page, R.id.tv_submit));

        // Clearing pending on the stored attempt lets the exam opened next show its marking and
        // score.
        server.find("attempts", "testId", "E1").addProperty("pending", false);
        page.findViewById(R.id.tv_cancel).performClick();
        open("第一周测验");
        page.findViewById(R.id.tv_submit).performClick();
        ExamineActivity look = Robolectric.buildActivity(ExamineActivity.class, started(page)).setup().get();
        page(look, 0);
        look.findViewById(R.id.tv_right).performClick();
        ExaminAnswerActivity results = Robolectric.buildActivity(ExaminAnswerActivity.class, started(look)).setup().get();
        View partly = row(results.findViewById(R.id.lv_answer), R.id.tv_num, "2");
        // A partly right question's number is drawn with shape_examine_answer_part.
        assertEquals(R.drawable.shape_examine_answer_part, shadowOf(partly.findViewById(R.id.tv_num).getBackground()).getCreatedFromResId());
        partly.performClick();
        assertEquals("部分正确", text(page(look, 1), R.id.tv_answer_statue));
        assertEquals("得分: 12.5/25", text(page(look, 1), R.id.tv_answer_score));
    }

    @Test
    public void aSecondAttemptThenThePickerShowsEachAttempt() {
        // Two attempts are allowed. The first answers both questions. The second leaves question 2
        // blank, so submitting asks for confirmation first.
        ExamineActivity exam = start("第一周作业", "允许作答次数: 0/2");
        choose(exam, 0, "A.0");
        exam.findViewById(R.id.tv_after).performClick();
        ((EditText) page(exam, 1).findViewById(R.id.et_content)).setText("洛必达");
        exam.findViewById(R.id.tv_submit).performClick();
        waitUntil("first", exam::isFinishing);

        exam = start("第一周作业", "允许作答次数: 1/2");
        assertEquals(View.VISIBLE, page(exam, 0).findViewById(R.id.lv_option).getVisibility());
        choose(exam, 0, "B.1");
        exam.findViewById(R.id.tv_after).performClick();
        exam.findViewById(R.id.tv_submit).performClick();
        waitUntil("confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("还有1道题没有作答，确定需要提交吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("second", exam::isFinishing);

        // Clearing pending on every attempt makes both reviewable. With both attempts used, the
        // button reads "查看" and the intent carries isShow.
        for (JsonElement attempt : server.db().getAsJsonArray("attempts")) {
            attempt.getAsJsonObject().addProperty("pending", false);
        }
        open("第一周作业");
        assertEquals("查看", text(page, R.id.tv_submit));
        page.findViewById(R.id.tv_submit).performClick();
        Intent intent = started(page);
        assertTrue(intent.getBooleanExtra("isShow", false));
        ExamineActivity look = Robolectric.buildActivity(ExamineActivity.class, intent).setup().get();
        // The first attempt picked A against reference B, so it is wrong and scores 0/100. The
        // second picked B and shows 40/100.
        assertEquals("回答错误", text(page(look, 0), R.id.tv_answer_statue));
        assertEquals("参考答案: B", text(page(look, 0), R.id.tv_answer_true));
        assertEquals("第1次作答", text(look, R.id.tv_title));
        assertEquals("得分: 0/100", text(look, R.id.tv_detail_finish_score));
        assertEquals(View.GONE, look.findViewById(R.id.tv_submit).getVisibility());

        look.findViewById(R.id.tv_title).performClick();
        // The popup list is measured and laid out by hand at 1080 by 400 so that its rows exist
        // before row and performItemClick look for them.
        ListView sequences = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_examin);
        sequences.measure(0, 0);
        sequences.layout(0, 0, 1080, 400);
        sequences.performItemClick(row(sequences, R.id.tv_sequence, "第2次作答"), 1, 1);
        waitUntil("second attempt", () -> "得分: 40/100".contentEquals(((TextView) look.findViewById(R.id.tv_detail_finish_score)).getText()));
        assertEquals("第2次作答", text(look, R.id.tv_title));
        assertEquals("回答正确", text(page(look, 0), R.id.tv_answer_statue));
    }

    @Test
    public void anExamOnlyForThePcOpensNoDialog() {
        openWeek1();
        tap(resources, "期中测验（仅PC端）");
        waitUntil("toast", () -> "APP只支持单选、多选、判断、问答，请到PC端作答".equals(toast()));
        assertNull(page.findViewById(R.id.tv_answer_times));
    }

    @Test
    public void pastTheDeadlineNoAttemptStartsAndAnOpenOneIsClosed() {
        openWeek1();
        open("随堂测验（已截止）");
        assertEquals("未作答", text(page, R.id.tv_answer_statue));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_answer_state).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_submit).getVisibility());
        page.findViewById(R.id.tv_cancel).performClick();

        ExamineActivity exam = start("第一周测验", "允许作答次数: 0/3");
        server.find("exams", "testId", "E1").addProperty("testDeadline", "2020-01-01 00:00:00");
        exam.findViewById(R.id.tv_after).performClick();
        waitUntil("refused", exam::isFinishing);
        assertEquals("已超过截止时间", toast());
        assertEquals(3, ((CourseInfoItemBean.DataDTO.ChildrenDTO) resources.getItemAtPosition(item("第一周测验"))).getResState());
    }

    private void openWeek1() {
        page = openCourse("高等数学");
        resources = expand(page, "第1周 函数与极限", "第一周测验");
    }

    /**
     * Waits for any earlier requirement dialog to go, taps the row, and waits for the new dialog.
     * It then idles 1000 ms before callers read its texts.
     */
    private void open(String name) {
        waitUntil("no dialog", () -> page.findViewById(R.id.tv_answer_times) == null);
        tap(resources, name);
        waitUntil("requirement", () -> page.findViewById(R.id.tv_answer_times) != null);
        idleFor(1000);
    }

    private ExamineActivity start(String name, String times) {
        if (page == null) {
            openWeek1();
        }
        open(name);
        assertEquals(times, text(page, R.id.tv_answer_times));
        page.findViewById(R.id.tv_submit).performClick();
        ExamineActivity exam = Robolectric.buildActivity(ExamineActivity.class, started(page)).setup().get();
        // Waits for the first question's fragment so the caller gets a ready exam screen.
        page(exam, 0);
        return exam;
    }

    /**
     * Finds a row by resName with a linear scan and throws AssertionError naming the resource if
     * it is absent, so a missing row fails the test.
     */
    private int item(String name) {
        for (int i = 0; i < resources.getCount(); i++) {
            if (name.equals(((CourseInfoItemBean.DataDTO.ChildrenDTO) resources.getItemAtPosition(i)).getResName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * ViewPager2 tags its fragments "f" plus the item id, which matches the position here, so "f1"
     * is question 2. The wait also requires the fragment's view to exist.
     */
    private static View page(ExamineActivity exam, int i) {
        waitUntil("page " + i, () -> layout(exam) && exam.getSupportFragmentManager().findFragmentByTag("f" + i) != null
                && exam.getSupportFragmentManager().findFragmentByTag("f" + i).getView() != null);
        return exam.getSupportFragmentManager().findFragmentByTag("f" + i).getView();
    }

    private static void choose(ExamineActivity exam, int i, String option) {
        row(page(exam, i).findViewById(R.id.lv_option), R.id.tv_option, option).performClick();
    }

    private JsonObject answer(String questionId) {
        return server.find("attempts", "testId", "E1").getAsJsonObject("answers").getAsJsonObject(questionId);
    }

    /**
     * Accepts either an Activity or a View as the parent of the TextView.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
