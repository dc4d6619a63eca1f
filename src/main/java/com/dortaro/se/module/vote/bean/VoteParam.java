/*
 * Builds the body for submitting a vote: the vote instance, term and class ids, plus one entry for
 * each answered question with the ids of its chosen options. The ids only have setters and the
 * lists only have getters, so callers fill the lists in place.
 */
package com.dortaro.se.module.vote.bean;

import java.util.ArrayList;
import java.util.List;

public class VoteParam {
    private String voteInstanceId;
    private String termId;
    private String teachingArrangementClassId;
    /**
     * Starts as an empty list rather than null, so a caller can add to it at once and a submission
     * with no answers serializes as an empty array.
     */
    private List<QuestionListDTO> questionList = new ArrayList<>();

    public void setVoteInstanceId(String voteInstanceId) {
        this.voteInstanceId = voteInstanceId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTeachingArrangementClassId(String teachingArrangementClassId) {
        this.teachingArrangementClassId = teachingArrangementClassId;
    }

    public List<QuestionListDTO> getQuestionList() {
        return questionList;
    }

    public static class QuestionListDTO {
        private String questionId;
        /**
         * Also starts empty, so option ids can be appended right after the question is created.
         */
        private List<String> optionIds = new ArrayList<>();

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public List<String> getOptionIds() {
            return optionIds;
        }
    }
}
