/*
 * Holds one exam paper: its list of questions plus title, scores and submit time. The top level
 * has getters only. Each question extends the video test question type, so the same option-list
 * adapter can show it.
 */
package com.dortaro.se.module.examine.bean;

import com.dortaro.se.module.video.bean.VideoTestTimeBean;

import java.util.List;

public class ExamineInfoBean {
    private List<DataDTO> data;
    private String testName;
    private String testScore;
    private String score;
    private String submitTime;

    public List<DataDTO> getData() {
        return data;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestScore() {
        return testScore;
    }

    public String getScore() {
        return score;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    /**
     * 试题：题型、题干、选项、学生答案与参考答案同视频测试题，选项列表直接交给 VideoSingleFragmentAdapter
     */
    public static class DataDTO extends VideoTestTimeBean.DataDTO.QuestionListDTO.QuestionDTO {
        private String questionId;
        private String score;
        private String analysis;
        /**
         * ExamineSingleFragment reads this as 1 correct, 2 wrong and 3 partly correct; any other
         * value shows as awaiting grading.
         */
        private int answerResult;
        /**
         * Kept as a string and shown unchanged before the slash in the score line, with getScore
         * after it, e.g. 3/5.
         */
        private String studentScore;

        public String getQuestionId() {
            return questionId;
        }

        public String getScore() {
            return score;
        }

        public String getAnalysis() {
            return analysis;
        }

        public int getAnswerResult() {
            return answerResult;
        }

        public String getStudentScore() {
            return studentScore;
        }
    }
}
