/*
 * Builds an answer body: candidate and arrangement ids plus one entry per question. Each entry
 * holds a text answer and an optional resource path. The class has setters only, so its values are
 * read back only by serializing the object, for example to JSON.
 */
package com.dortaro.se.module.examine.bean;

import java.util.List;

public class ExamineRequireParentBean {
    private String candidateId;
    private String arrangementId;
    private List<AnswerListDTO> answerList;

    public void setCandidateId(String candidateId) {
        this.candidateId = candidateId;
    }

    public void setArrangementId(String arrangementId) {
        this.arrangementId = arrangementId;
    }

    public void setAnswerList(List<AnswerListDTO> answerList) {
        this.answerList = answerList;
    }

    /**
     * One question's answer; studentAnswer and answerResourcePath mirror the two values
     * ExamineSingleFragment writes into each question bean.
     */
    public static class AnswerListDTO {
        private String questionId;
        private String studentAnswer;
        private String answerResourcePath;

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setStudentAnswer(String studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        public void setAnswerResourcePath(String answerResourcePath) {
            this.answerResourcePath = answerResourcePath;
        }
    }
}
