/*
 * Holds a vote form as parsed from JSON: a title and a list of questions, each carrying its own
 * options. The fields have no setters, so a reflective parser such as the Gson in CacheManager
 * fills them. Only two values can change after parsing, needUpload on a question and isChecked on
 * an option, so the user's answers are kept on the same objects that were parsed.
 */
package com.dortaro.se.module.vote.bean;

import java.io.Serializable;
import java.util.List;

public class VoteBean {
    /**
     * Stays null when the JSON has no data object, so callers must check it before reading the
     * title or list.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String title;
        private List<ListDTO> list;

        public String getTitle() {
            return title;
        }

        public List<ListDTO> getList() {
            return list;
        }

        /**
         * Questions and options are Serializable while the outer wrappers are not, so one question
         * and its options can be serialized without the rest of the form.
         */
        public static class ListDTO implements Serializable {
            private String questionId;
            private int questionType;
            private int questionKind;
            private int questionSort;
            private String questionTitle;
            private boolean needUpload;
            private List<OptionListDTO> optionList;

            public String getQuestionId() {
                return questionId;
            }

            public int getQuestionType() {
                return questionType;
            }

            public int getQuestionKind() {
                return questionKind;
            }

            public int getQuestionSort() {
                return questionSort;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public boolean isNeedUpload() {
                return needUpload;
            }

            /**
             * Lets a caller change the server's needUpload value on a question it already holds.
             */
            public void setNeedUpload(boolean needUpload) {
                this.needUpload = needUpload;
            }

            public List<OptionListDTO> getOptionList() {
                return optionList;
            }

            public static class OptionListDTO implements Serializable {
                private String optionId;
                private String optionContent;
                /**
                 * Kept as a String rather than a boolean; whatever text a caller sets is stored
                 * and later read back unchanged.
                 */
                private String isChecked;

                public String getOptionId() {
                    return optionId;
                }

                public String getOptionContent() {
                    return optionContent;
                }

                public String getIsChecked() {
                    return isChecked;
                }

                public void setIsChecked(String isChecked) {
                    this.isChecked = isChecked;
                }
            }
        }
    }
}
