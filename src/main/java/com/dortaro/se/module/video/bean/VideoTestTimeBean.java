/*
 * Describes the quizzes placed in a video: data lists DataDTO entries, each with a name, a time
 * point and a back point as longs, an answer type, and its questions. Each QuestionListDTO ties a
 * question id to its college, video test, ktId and arrange ids and holds the QuestionDTO with
 * stem, type, reference answer and options. Every nested type from DataDTO down implements
 * Serializable, while the outer VideoTestTimeBean does not, so a DataDTO can be serialized on its
 * own. QuestionDTO's answer fields and each option's selection state have setters, so the same
 * objects can carry the student's answers as well as the question data.
 */
package com.dortaro.se.module.video.bean;

import java.io.Serializable;
import java.util.List;

public class VideoTestTimeBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO implements Serializable {
        private String videoTestName;
        /**
         * Both points are raw longs; the bean does no conversion and no check between them.
         */
        private long timePoint;
        private long backPoint;
        /**
         * answerType is an int and reads 0 when never set.
         */
        private int answerType;
        private List<QuestionListDTO> questionList;

        public String getVideoTestName() {
            return videoTestName;
        }

        public long getTimePoint() {
            return timePoint;
        }

        public long getBackPoint() {
            return backPoint;
        }

        public int getAnswerType() {
            return answerType;
        }

        public List<QuestionListDTO> getQuestionList() {
            return questionList;
        }

        public static class QuestionListDTO implements Serializable {
            private String collegeId;
            private String videoTestId;
            private String ktId;
            private String arrangeId;
            private String questionId;
            /**
             * question holds the full question body; the ids beside it (collegeId, videoTestId,
             * ktId, arrangeId, questionId) match fields a VideoRequestBean answer record also has
             * setters for.
             */
            private QuestionDTO question;

            public String getCollegeId() {
                return collegeId;
            }

            public String getVideoTestId() {
                return videoTestId;
            }

            public String getKtId() {
                return ktId;
            }

            public String getArrangeId() {
                return arrangeId;
            }

            public String getQuestionId() {
                return questionId;
            }

            public QuestionDTO getQuestion() {
                return question;
            }

            public static class QuestionDTO implements Serializable {
                private int typeId;
                private String stem;
                private String referenceAnswer;
                private List<OptionListDTO> optionList;
                /**
                 * answerFlag, studentAnswer and answerResourcePath have setters, so they can
                 * change after the object is built, unlike the stem, type and reference answer.
                 */
                private int answerFlag;
                private String studentAnswer;
                private String answerResourcePath;

                public int getTypeId() {
                    return typeId;
                }

                public String getStem() {
                    return stem;
                }

                public String getReferenceAnswer() {
                    return referenceAnswer;
                }

                public List<OptionListDTO> getOptionList() {
                    return optionList;
                }

                /**
                 * The list reference is replaced, not copied, so the caller's list and this
                 * question share the same option objects.
                 */
                public void setOptionList(List<OptionListDTO> optionList) {
                    this.optionList = optionList;
                }

                public int getAnswerFlag() {
                    return answerFlag;
                }

                public void setAnswerFlag(int answerFlag) {
                    this.answerFlag = answerFlag;
                }

                public String getStudentAnswer() {
                    return studentAnswer;
                }

                public void setStudentAnswer(String studentAnswer) {
                    this.studentAnswer = studentAnswer;
                }

                public String getAnswerResourcePath() {
                    return answerResourcePath;
                }

                public void setAnswerResourcePath(String answerResourcePath) {
                    this.answerResourcePath = answerResourcePath;
                }

                public static class OptionListDTO implements Serializable {
                    private String id;
                    private String questionOption;
                    /**
                     * selectState can be changed per option; singleNoAnswer has only a getter, so
                     * it keeps the value it was built with, false by default.
                     */
                    private boolean selectState;
                    private boolean singleNoAnswer;

                    public String getId() {
                        return id;
                    }

                    /**
                     * Setters for id and questionOption let options be built or edited in code.
                     */
                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getQuestionOption() {
                        return questionOption;
                    }

                    public void setQuestionOption(String questionOption) {
                        this.questionOption = questionOption;
                    }

                    public boolean isSelectState() {
                        return selectState;
                    }

                    public void setSelectState(boolean selectState) {
                        this.selectState = selectState;
                    }

                    public boolean isSingleNoAnswer() {
                        return singleNoAnswer;
                    }
                }
            }
        }
    }
}
