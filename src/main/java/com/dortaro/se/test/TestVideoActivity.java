/*
 * Opens a video-examine screen from a tap, using a fixed sample server response instead of a
 * network call. The JSON literal is parsed into a VideoTestTimeBean on each tap, the first test
 * entry is taken from its data list, and that entry is handed to VideoExamineActivity as an intent
 * extra. The layout must be set in onCreate before the text view is looked up and given its click
 * listener. The only state is the immutable response string, so repeated taps each parse it again
 * and launch with a fresh copy of the same entry.
 */
package com.dortaro.se.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.module.video.bean.VideoTestTimeBean;
import com.dortaro.se.module.videoexamine.VideoExamineActivity;
import com.dortaro.se.utils.CacheManager;

import java.util.List;

/**
 * Screen whose only job is to feed a known payload into VideoExamineActivity, so that screen can
 * be started without fetching real data first; it holds no state besides the payload literal.
 */
public class TestVideoActivity extends BaseActivity {

    /**
     * Sample response in the shape CacheManager.parserObjectByJson must map onto
     * VideoTestTimeBean: a top-level code, msg and intercepted flag, then a data array of two test
     * entries. Each entry carries timePoint, backPoint, answerType and videoTestOrder values plus
     * a questionList. Each question wraps a question object whose referenceAnswer lists option ids
     * drawn from its optionSequence. For example, the first question's two reference ids are the
     * first two of its four option ids. One question has typeId 3, a referenceAnswer of "T", and
     * no optionList or optionSequence, so the parse must tolerate questions without options. The
     * tabs and newlines only lay the text out; JSON parsing ignores that whitespace, so editing
     * values here needs no matching layout. Field names must match the bean's fields, or the
     * values will not reach the bean when it is parsed.
     */
    private String response = "{\n" +
            "\t\"code\": 200,\n" +
            "\t\"msg\": \"SUCCESS\",\n" +
            "\t\"intercepted\": true,\n" +
            "\t\"data\": [{\n" +
            "\t\t\"createTime\": \"2022-06-29 19:07:10\",\n" +
            "\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\"updateTime\": \"2022-06-30 09:12:38\",\n" +
            "\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\"id\": \"1542102369111879681\",\n" +
            "\t\t\"videoTestId\": \"1542102369057292289\",\n" +
            "\t\t\"arrangeId\": \"1522755085997465602\",\n" +
            "\t\t\"teacherId\": \"1481518242795335682\",\n" +
            "\t\t\"calendarId\": \"1484325274347237377\",\n" +
            "\t\t\"calLoc\": 1,\n" +
            "\t\t\"resId\": \"1534782946659295234\",\n" +
            "\t\t\"videoTestName\": \"测试1\",\n" +
            "\t\t\"timePoint\": 60,\n" +
            "\t\t\"backPoint\": 30,\n" +
            "\t\t\"answerType\": 1,\n" +
            "\t\t\"videoTestOrder\": 0,\n" +
            "\t\t\"collegeId\": \"2\",\n" +
            "\t\t\"questionList\": [{\n" +
            "\t\t\t\"createTime\": \"2022-06-29 19:07:10\",\n" +
            "\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\"updateTime\": \"2022-06-30 09:12:38\",\n" +
            "\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\"id\": \"999\",\n" +
            "\t\t\t\"arrangeId\": \"1522755085997465602\",\n" +
            "\t\t\t\"questionId\": \"1463782622077911041\",\n" +
            "\t\t\t\"videoTestId\": \"1542102369057292289\",\n" +
            "\t\t\t\"ktId\": \"1484325479054438401\",\n" +
            "\t\t\t\"questionType\": 2,\n" +
            "\t\t\t\"questionOrder\": 1,\n" +
            "\t\t\t\"isValid\": 1,\n" +
            "\t\t\t\"collegeId\": \"2\",\n" +
            "\t\t\t\"question\": {\n" +
            "\t\t\t\t\"createTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\"updateTime\": \"2021-11-25 16:20:16\",\n" +
            "\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\"id\": \"1463782622077911041\",\n" +
            "\t\t\t\t\"stem\": \"<p>随机作业-多选题-3</p>\",\n" +
            "\t\t\t\t\"typeId\": 2,\n" +
            "\t\t\t\t\"difficult\": 5,\n" +
            "\t\t\t\t\"purpose\": 2,\n" +
            "\t\t\t\t\"analysis\": \"\",\n" +
            "\t\t\t\t\"status\": 2,\n" +
            "\t\t\t\t\"enable\": 1,\n" +
            "\t\t\t\t\"isCombo\": 0,\n" +
            "\t\t\t\t\"isComboSub\": 0,\n" +
            "\t\t\t\t\"referenceAnswer\": \"1463782622170185730,1463782622186962945\",\n" +
            "\t\t\t\t\"optionSequence\": \"1463782622170185730,1463782622186962945,1463782622195351554,1463782622203740161\",\n" +
            "\t\t\t\t\"resourceName\": \"\",\n" +
            "\t\t\t\t\"resourceUrl\": \"\",\n" +
            "\t\t\t\t\"createUserId\": \"1440963854058721282\",\n" +
            "\t\t\t\t\"optionList\": [{\n" +
            "\t\t\t\t\t\"createTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"id\": \"1463782622170185730\",\n" +
            "\t\t\t\t\t\"questionId\": \"1463782622077911041\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>A</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"id\": \"1463782622186962945\",\n" +
            "\t\t\t\t\t\"questionId\": \"1463782622077911041\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>B</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"id\": \"1463782622195351554\",\n" +
            "\t\t\t\t\t\"questionId\": \"1463782622077911041\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>C</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"id\": \"1463782622203740161\",\n" +
            "\t\t\t\t\t\"questionId\": \"1463782622077911041\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>D</p>\"\n" +
            "\t\t\t\t}],\n" +
            "\t\t\t\t\"knowledgePoint\": {\n" +
            "\t\t\t\t\t\"createTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2021-11-25 16:12:28\",\n" +
            "\t\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"id\": \"1463782622400872449\",\n" +
            "\t\t\t\t\t\"questionId\": \"1463782622077911041\",\n" +
            "\t\t\t\t\t\"knowledgePointId\": \"1463691552493232130\",\n" +
            "\t\t\t\t\t\"knowledgePointName\": \"关键字符和标识符\"\n" +
            "\t\t\t\t}\n" +
            "\t\t\t}\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": \"2022-06-30 14:49:40\",\n" +
            "\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\"updateTime\": \"2022-06-30 14:49:43\",\n" +
            "\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\"id\": \"1000\",\n" +
            "\t\t\t\"arrangeId\": \"1522755085997465602\",\n" +
            "\t\t\t\"questionId\": \"1448843511059800065\",\n" +
            "\t\t\t\"videoTestId\": \"1542102369057292289\",\n" +
            "\t\t\t\"ktId\": \"1484325658352459777\",\n" +
            "\t\t\t\"questionType\": 2,\n" +
            "\t\t\t\"questionOrder\": 2,\n" +
            "\t\t\t\"isValid\": 1,\n" +
            "\t\t\t\"collegeId\": \"2\",\n" +
            "\t\t\t\"question\": {\n" +
            "\t\t\t\t\"createTime\": \"2021-10-15 10:49:46\",\n" +
            "\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\"updateTime\": \"2021-10-15 10:49:54\",\n" +
            "\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\"id\": \"1448843511059800065\",\n" +
            "\t\t\t\t\"stem\": \"导入判断题题干\",\n" +
            "\t\t\t\t\"typeId\": 3,\n" +
            "\t\t\t\t\"difficult\": 3,\n" +
            "\t\t\t\t\"purpose\": 2,\n" +
            "\t\t\t\t\"analysis\": \"解析\",\n" +
            "\t\t\t\t\"status\": 2,\n" +
            "\t\t\t\t\"enable\": 1,\n" +
            "\t\t\t\t\"isCombo\": 0,\n" +
            "\t\t\t\t\"isComboSub\": 0,\n" +
            "\t\t\t\t\"referenceAnswer\": \"T\",\n" +
            "\t\t\t\t\"createUserId\": \"1440963854058721282\",\n" +
            "\t\t\t\t\"knowledgePoint\": {\n" +
            "\t\t\t\t\t\"createTime\": \"2021-10-15 10:49:46\",\n" +
            "\t\t\t\t\t\"createUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2021-10-15 10:49:46\",\n" +
            "\t\t\t\t\t\"updateUser\": \"教师1\",\n" +
            "\t\t\t\t\t\"id\": \"1448843511743471617\",\n" +
            "\t\t\t\t\t\"questionId\": \"1448843511059800065\",\n" +
            "\t\t\t\t\t\"knowledgePointId\": \"1448843089381175298\",\n" +
            "\t\t\t\t\t\"knowledgePointName\": \"2\"\n" +
            "\t\t\t\t}\n" +
            "\t\t\t}\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": \"2022-06-29 19:07:10\",\n" +
            "\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\"updateTime\": \"2022-06-30 09:12:38\",\n" +
            "\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\"id\": \"1542102369376120833\",\n" +
            "\t\t\t\"arrangeId\": \"1522755085997465602\",\n" +
            "\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\"videoTestId\": \"1542102369057292289\",\n" +
            "\t\t\t\"ktId\": \"1484326432772038657\",\n" +
            "\t\t\t\"questionType\": 2,\n" +
            "\t\t\t\"questionOrder\": 0,\n" +
            "\t\t\t\"isValid\": 1,\n" +
            "\t\t\t\"collegeId\": \"2\",\n" +
            "\t\t\t\"question\": {\n" +
            "\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\"updateTime\": \"2022-01-21 08:47:09\",\n" +
            "\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\"id\": \"1484326429827637249\",\n" +
            "\t\t\t\t\"stem\": \"<p>基础知识讲述了哪些背景</p>\",\n" +
            "\t\t\t\t\"typeId\": 1,\n" +
            "\t\t\t\t\"difficult\": 1,\n" +
            "\t\t\t\t\"purpose\": 2,\n" +
            "\t\t\t\t\"analysis\": \"\",\n" +
            "\t\t\t\t\"status\": 2,\n" +
            "\t\t\t\t\"enable\": 1,\n" +
            "\t\t\t\t\"isCombo\": 0,\n" +
            "\t\t\t\t\"isComboSub\": 0,\n" +
            "\t\t\t\t\"referenceAnswer\": \"1484326431148843010\",\n" +
            "\t\t\t\t\"optionSequence\": \"1484326431148843010,1484326431215951873,1484326431232729090,1484326431245312002\",\n" +
            "\t\t\t\t\"resourceName\": \"\",\n" +
            "\t\t\t\t\"resourceUrl\": \"\",\n" +
            "\t\t\t\t\"createUserId\": \"1481518242795335682\",\n" +
            "\t\t\t\t\"optionList\": [{\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431148843010\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项1</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431215951873\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项2</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431232729090\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项3</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431245312002\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项4</p>\"\n" +
            "\t\t\t\t}],\n" +
            "\t\t\t\t\"knowledgePoint\": {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:14\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:14\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326432772038657\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"knowledgePointId\": \"1484325419650424834\",\n" +
            "\t\t\t\t\t\"knowledgePointName\": \"背景知识\"\n" +
            "\t\t\t\t}\n" +
            "\t\t\t}\n" +
            "\t\t}]\n" +
            "\t}, {\n" +
            "\t\t\"createTime\": \"2022-06-29 19:07:10\",\n" +
            "\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\"updateTime\": \"2022-06-30 09:12:38\",\n" +
            "\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\"id\": \"1542102369178988545\",\n" +
            "\t\t\"videoTestId\": \"1542102369057292290\",\n" +
            "\t\t\"arrangeId\": \"1522755085997465602\",\n" +
            "\t\t\"teacherId\": \"1481518242795335682\",\n" +
            "\t\t\"calendarId\": \"1484325274347237377\",\n" +
            "\t\t\"calLoc\": 1,\n" +
            "\t\t\"resId\": \"1534782946659295234\",\n" +
            "\t\t\"videoTestName\": \"测试2\",\n" +
            "\t\t\"timePoint\": 1,\n" +
            "\t\t\"backPoint\": 0,\n" +
            "\t\t\"answerType\": 0,\n" +
            "\t\t\"videoTestOrder\": 1,\n" +
            "\t\t\"collegeId\": \"2\",\n" +
            "\t\t\"questionList\": [{\n" +
            "\t\t\t\"createTime\": \"2022-06-29 19:07:10\",\n" +
            "\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\"updateTime\": \"2022-06-30 09:12:38\",\n" +
            "\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\"id\": \"1542102369376120834\",\n" +
            "\t\t\t\"arrangeId\": \"1522755085997465602\",\n" +
            "\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\"videoTestId\": \"1542102369057292290\",\n" +
            "\t\t\t\"ktId\": \"1484326432772038657\",\n" +
            "\t\t\t\"questionType\": 2,\n" +
            "\t\t\t\"questionOrder\": 0,\n" +
            "\t\t\t\"isValid\": 1,\n" +
            "\t\t\t\"collegeId\": \"2\",\n" +
            "\t\t\t\"question\": {\n" +
            "\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\"updateTime\": \"2022-01-21 08:47:09\",\n" +
            "\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\"id\": \"1484326429827637249\",\n" +
            "\t\t\t\t\"stem\": \"<p>基础知识讲述了哪些背景</p>\",\n" +
            "\t\t\t\t\"typeId\": 1,\n" +
            "\t\t\t\t\"difficult\": 1,\n" +
            "\t\t\t\t\"purpose\": 2,\n" +
            "\t\t\t\t\"analysis\": \"\",\n" +
            "\t\t\t\t\"status\": 2,\n" +
            "\t\t\t\t\"enable\": 1,\n" +
            "\t\t\t\t\"isCombo\": 0,\n" +
            "\t\t\t\t\"isComboSub\": 0,\n" +
            "\t\t\t\t\"referenceAnswer\": \"1484326431148843010\",\n" +
            "\t\t\t\t\"optionSequence\": \"1484326431148843010,1484326431215951873,1484326431232729090,1484326431245312002\",\n" +
            "\t\t\t\t\"resourceName\": \"\",\n" +
            "\t\t\t\t\"resourceUrl\": \"\",\n" +
            "\t\t\t\t\"createUserId\": \"1481518242795335682\",\n" +
            "\t\t\t\t\"optionList\": [{\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431148843010\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项1</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431215951873\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项2</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431232729090\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项3</p>\"\n" +
            "\t\t\t\t}, {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:13\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326431245312002\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"questionOption\": \"<p>选项4</p>\"\n" +
            "\t\t\t\t}],\n" +
            "\t\t\t\t\"knowledgePoint\": {\n" +
            "\t\t\t\t\t\"createTime\": \"2022-01-21 08:46:14\",\n" +
            "\t\t\t\t\t\"createUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"updateTime\": \"2022-01-21 08:46:14\",\n" +
            "\t\t\t\t\t\"updateUser\": \"demouser\",\n" +
            "\t\t\t\t\t\"id\": \"1484326432772038657\",\n" +
            "\t\t\t\t\t\"questionId\": \"1484326429827637249\",\n" +
            "\t\t\t\t\t\"knowledgePointId\": \"1484325419650424834\",\n" +
            "\t\t\t\t\t\"knowledgePointName\": \"背景知识\"\n" +
            "\t\t\t\t}\n" +
            "\t\t\t}\n" +
            "\t\t}]\n" +
            "\t}]\n" +
            "}";

    /**
     * Builds the screen and wires the tap that launches the examine screen; nothing is parsed or
     * started until the user taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first so BaseActivity and the framework finish their own setup
        // before this screen touches its views.
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before findViewById, otherwise the lookup below finds no
        // view and the listener call fails on null.
        setContentView(R.layout.activity_test);
        // The generic findViewById infers TextView from the assignment, so R.id.tv_test must name
        // a TextView (or subclass) in activity_test, or the assignment fails with a
        // ClassCastException at runtime.
        TextView tvTest = findViewById(R.id.tv_test);
        // An anonymous listener keeps a reference to this activity, which it needs below as the
        // Intent's context.
        tvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal is parsed inside the click rather than once in onCreate, so each tap
                // gets a newly built bean and nothing parsed earlier is reused between launches.
                // If parsing yields null, the getData call on the next line throws a
                // NullPointerException.
                VideoTestTimeBean results = CacheManager.parserObjectByJson(response, VideoTestTimeBean.class);
                // The data list holds the two test entries from the literal, in the same order as
                // the JSON array.
                List<VideoTestTimeBean.DataDTO> data = results.getData();
                // Index 0 is the entry with timePoint 60, backPoint 30, answerType 1 and three
                // questions; the second entry (timePoint 1, backPoint 0, answerType 0, one
                // question) is never sent from here. An empty list would make get(0) throw an
                // IndexOutOfBoundsException, so the payload must keep at least one entry.
                VideoTestTimeBean.DataDTO dataDTO = data.get(0);

                // The explicit intent names the target class directly, with this activity as the
                // context that starts it.
                Intent intent = new Intent(TestVideoActivity.this, VideoExamineActivity.class);
                // This putExtra overload only compiles if DataDTO is Serializable or Parcelable,
                // and the entry is passed by value through the intent rather than shared with the
                // started screen. Any reader of this extra must ask for the same "bean" key.
                intent.putExtra("bean", dataDTO);
                // Starts the examine screen on top of this one without finishing it, so pressing
                // back returns here and another tap launches it again.
                startActivity(intent);
            }
        });
    }
}
