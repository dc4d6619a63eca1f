/*
 * Wraps one object of exam requirement fields under data. Both levels expose getters only, so
 * values arrive only by filling the private fields directly, as reflection-based JSON parsing
 * does. The nested object mixes int counters and flags with string values such as the deadline and
 * the scores. Nothing here interprets or cross-checks them.
 */
package com.dortaro.se.module.examine.bean;

public class ExamineRequireBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String testDeadline;
        private int testOverFlag;
        /**
         * Raw counts; any comparison of finishedTimes against totalTimes is left to callers.
         */
        private int finishedTimes;
        private int totalTimes;
        private String scoreStrategyValue;
        private int pureObjectiveFlag;
        /**
         * Scores are strings and keep whatever format the source sent, so callers must parse them
         * before doing any arithmetic.
         */
        private String studentScore;
        private String testScore;
        private int scorePublishFlag;
        private String answerStatusValue;
        private int answerStatus;
        private int missFlag;
        private int allowMobileFlag;

        public String getTestDeadline() {
            return testDeadline;
        }

        public int getTestOverFlag() {
            return testOverFlag;
        }

        public int getFinishedTimes() {
            return finishedTimes;
        }

        public int getTotalTimes() {
            return totalTimes;
        }

        public String getScoreStrategyValue() {
            return scoreStrategyValue;
        }

        public int getPureObjectiveFlag() {
            return pureObjectiveFlag;
        }

        public String getStudentScore() {
            return studentScore;
        }

        public String getTestScore() {
            return testScore;
        }

        public int getScorePublishFlag() {
            return scorePublishFlag;
        }

        public String getAnswerStatusValue() {
            return answerStatusValue;
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public int getMissFlag() {
            return missFlag;
        }

        public int getAllowMobileFlag() {
            return allowMobileFlag;
        }
    }
}
