/*
 * Wraps one learning-progress record under data: watch progress, highest watch progress and watch
 * duration, listen progress and duration, all as strings, plus an int learning state.
 */
package com.dortaro.se.module.video.bean;

public class LearnProcessBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Progress and duration values are strings, so callers must parse them before doing
         * arithmetic.
         */
        private String watchMaxProgress;
        private String watchProgress;
        private String watchDuration;
        private String listenProgress;
        private String listenDuration;
        /**
         * As an int, learningState reads 0 when never set.
         */
        private int learningState;

        public String getWatchMaxProgress() {
            return watchMaxProgress;
        }

        public String getWatchProgress() {
            return watchProgress;
        }

        public String getWatchDuration() {
            return watchDuration;
        }

        public String getListenProgress() {
            return listenProgress;
        }

        public String getListenDuration() {
            return listenDuration;
        }

        public int getLearningState() {
            return learningState;
        }
    }
}
