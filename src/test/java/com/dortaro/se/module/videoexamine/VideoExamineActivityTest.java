/*
 * Runs the in-video quiz end to end. A course video is opened and played, and the quiz screen is
 * built from the intent the player started. Answers are chosen and submitted, and the result
 * screen is built from the intent the quiz started. Robolectric only records started intents, so
 * quizAt and submit build each next screen by hand, in that order. The checks read the answers the
 * test server stored and the result screen's texts. The player kept in jz shows what the video
 * does once the quiz closes.
 */
package com.dortaro.se.module.videoexamine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.video.VideoPlayerActivity;
import com.dortaro.se.module.video.widget.MyJzvdStd;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;


public class VideoExamineActivityTest extends AppTestSupport {

    /**
     * Player behind the current quiz, set by quizAt. The tests read its state and position after
     * the quiz finishes, so quizAt must run first.
     */
    private MyJzvdStd jz;

    /**
     * Resumes the video at savedSecond, then idles (second - savedSecond) * 1000 ms. For example,
     * quizAt(58, 60) idles 2000 ms, while quizAt(5, 5) idles nothing, so that quiz is the one due
     * at the saved second itself.
     */
    private VideoExamineActivity quizAt(int savedSecond, int second) {
        VideoPlayerActivity player = openVideo(openCourse("高等数学"), savedSecond);
        jz = play(player.findViewById(R.id.jz_video));
        idleFor((second - savedSecond) * 1000L);
        VideoExamineActivity quiz = Robolectric.buildActivity(VideoExamineActivity.class, started(player)).setup().get();
        layout(quiz);
        return quiz;
    }

    /**
     * Fits only when no question is left blank. With blanks, the submit click shows a confirmation
     * dialog first, and the wrong-answer test then builds the result screen by hand.
     */
    private static VideoResultActivity submit(VideoExamineActivity quiz) {
        quiz.findViewById(R.id.tv_submit).performClick();
        VideoResultActivity result = Robolectric.buildActivity(VideoResultActivity.class, started(quiz)).setup().get();
        layout(result);
        return result;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuizOpensAtItsSecondAndARightAnswerContinues() {
        VideoExamineActivity quiz = quizAt(0, 1);
        assertEquals("测试2", text(quiz, R.id.tv_title));
        choose(quiz, 0, 0);
        VideoResultActivity result = submit(quiz);

        assertEquals(1, server.find("videoAnswers", "questionId", "1484326429827637249").get("answerResult").getAsInt());
        assertEquals("回答正确，请继续观看视频！", text(result, R.id.tv_result_state_msg));
        assertEquals(View.GONE, result.findViewById(R.id.tv_review).getVisibility());
        result.findViewById(R.id.tv_continue).performClick();
        assertTrue(quiz.isFinishing());
        assertEquals(5, jz.state);
    }

    @Test
    public void aWrongAnswerOffersToAnswerAgainOrReviewFromTheBackPoint() {
        VideoExamineActivity quiz = quizAt(58, 60);
        assertEquals("测试1", text(quiz, R.id.tv_title));
        // The first question gets option 2 and the next two pages are skipped, so the confirmation
        // counts two unanswered questions.
        choose(quiz, 0, 2);
        quiz.findViewById(R.id.tv_after).performClick();
        quiz.findViewById(R.id.tv_after).performClick();
        quiz.findViewById(R.id.tv_submit).performClick();
        AlertDialog unanswered = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还有2道题没有作答，确定需要提交吗？", shadowOf(unanswered).getMessage().toString());
        unanswered.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoResultActivity result = Robolectric.buildActivity(VideoResultActivity.class, started(quiz)).setup().get();
        layout(result);

        assertEquals("回答错误，请回看视频！", text(result, R.id.tv_result_state_msg));
        GridView cells = result.findViewById(R.id.gv_result);
        assertEquals(3, cells.getChildCount());
        assertEquals(R.drawable.shape_examine_answer_false, shadowOf(cells.getChildAt(0).findViewById(R.id.tv_num).getBackground()).getCreatedFromResId());
        // After a wrong result, continue leaves the quiz open, so the same questions can be
        // answered again.
        result.findViewById(R.id.tv_continue).performClick();
        assertFalse(quiz.isFinishing());
        // On the second try, question 0 takes options 0 and 1, question 1 option 0 and question 2
        // option 1. The grid then marks question 1 right and question 2 wrong.
        choose(quiz, 0, 0);
        choose(quiz, 0, 1);
        quiz.findViewById(R.id.tv_after).performClick();
        choose(quiz, 1, 0);
        quiz.findViewById(R.id.tv_after).performClick();
        choose(quiz, 2, 1);
        result = submit(quiz);
        cells = result.findViewById(R.id.gv_result);
        assertEquals(R.drawable.shape_examine_answer_true, shadowOf(cells.getChildAt(1).findViewById(R.id.tv_num).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_examine_answer_false, shadowOf(cells.getChildAt(2).findViewById(R.id.tv_num).getBackground()).getCreatedFromResId());

        // Review finishes the quiz, and the replayed video must come back from second 60 to second
        // 30. The integer division accepts any position from 30000 to 30999 ms.
        result.findViewById(R.id.tv_review).performClick();
        assertTrue(quiz.isFinishing());
        play(jz);
        waitUntil("back at the back point", () -> jz.getCurrentPositionWhenPlaying() / 1000 == 30);
    }

    @Test
    public void aWrittenAnswerSendsItsTextAndPicture() throws Exception {
        VideoExamineActivity quiz = quizAt(5, 5);
        assertEquals("测试3", text(quiz, R.id.tv_title));
        View page = quiz.getSupportFragmentManager().findFragmentByTag("f0").getView();
        assertEquals("问答", ((TextView) page.findViewById(R.id.tv_examine_type)).getText().toString());
        ((EditText) page.findViewById(R.id.et_content)).setText("对应关系");
        // answer returns the handler it replaced for this path. Keeping it lets the first upload
        // fail with SERVER_ERROR and the handler be put back before the second pick.
        Backend.Handler upload = answer("data/resource/resource/getResourceInfo", SERVER_ERROR);
        pickPicture(quiz, page.findViewById(R.id.ll_select_pic));
        waitUntil("upload failed", () -> "图片上传失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        answer("data/resource/resource/getResourceInfo", upload);
        Thread.sleep(800); // the picker opens once in 800 ms of the wall clock
        pickPicture(quiz, page.findViewById(R.id.ll_select_pic));
        waitUntil("uploaded", () -> page.findViewById(R.id.iv_show_pic).getVisibility() == View.VISIBLE);
        // Picking left started intents queued on the quiz. Clearing them lets submit build the
        // result screen from the intent its click starts.
        shadowOf(quiz).clearNextStartedActivities();
        VideoResultActivity result = submit(quiz);

        JsonObject answer = server.find("videoAnswers", "questionId", "1542102369057299001");
        assertEquals("对应关系", answer.get("answerContent").getAsString());
        assertEquals(server.find("fileResources", "createUser", "1001").get("resourcePath").getAsString(), answer.get("answerResourcePath").getAsString());
        assertEquals(1, answer.get("answerResult").getAsInt());
        assertEquals("回答正确，请继续观看视频！", text(result, R.id.tv_result_state_msg));
    }
}
