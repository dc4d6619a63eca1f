package com.dortaro.se.module.vote.bean;

import java.io.Serializable;
import java.util.List;

public class VoteBean {

    public static class DataDTO {

        public static class ListDTO implements Serializable {
            private int questionType;
            private int questionKind;
            private int questionSort;
            private String questionTitle;
            private boolean needUpload;
            private List<OptionListDTO> optionList;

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

            public void setNeedUpload(boolean needUpload) {
                this.needUpload = needUpload;
            }

            public List<OptionListDTO> getOptionList() {
                return optionList;
            }

            public static class OptionListDTO implements Serializable {
                private String optionContent;
                private String isChecked;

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
