/*
 * Checks the fixed quiz that TestVideoActivity opens from tv_test for a logged-in student. All
 * three questions are answered, the result screen must read correct, and the test server must hold
 * three videoAnswers rows, each scored 1.
 */
package com.dortaro.se.test;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dortaro.se.AppTestSupport;
import com.dortaro.se.R;
import com.dortaro.se.module.videoexamine.VideoExamineActivity;
import com.dortaro.se.module.videoexamine.VideoResultActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TestVideoActivityTest extends AppTestSupport {

    @Test
    public void itsFixedQuizIsAnsweredAndScoredByTheServer() {
        loginStudent();
        TestVideoActivity screen = Robolectric.buildActivity(TestVideoActivity.class).setup().get();
        screen.findViewById(R.id.tv_test).performClick();
        VideoExamineActivity quiz = Robolectric.buildActivity(VideoExamineActivity.class, started(screen)).setup().get();
        assertEquals("测试1", ((TextView) quiz.findViewById(R.id.tv_title)).getText().toString());
        // Question 0 takes options 0 and 1, and question 2 takes option 0. In
        // VideoExamineActivityTest, option 1 on question 2 is marked wrong.
        choose(quiz, 0, 0);
        choose(quiz, 0, 1);
        quiz.findViewById(R.id.tv_after).performClick();
        choose(quiz, 1, 0);
        quiz.findViewById(R.id.tv_after).performClick();
        choose(quiz, 2, 0);
        quiz.findViewById(R.id.tv_submit).performClick();
        VideoResultActivity result = Robolectric.buildActivity(VideoResultActivity.class, started(quiz)).setup().get();

        assertEquals("回答正确，请继续观看视频！", ((TextView) result.findViewById(R.id.tv_result_state_msg)).getText().toString());
        assertEquals(3, server.db().getAsJsonArray("videoAnswers").size());
        for (JsonElement answer : server.db().getAsJsonArray("videoAnswers")) {
            assertEquals(1, answer.getAsJsonObject().get("answerResult").getAsInt());
        }
    }
}
