package com.dortaro.se.module.videoexamine;

/**
 * 描述 考试模块配置
 */
public class ExamineConfig {

    /**
     * Question type codes. There is no 4; answer type is 5.
     */
    public static final int SINGLE_TYPE = 1;//单选类型
    public static final int MUL_TYPE = 2;//多选类型
    public static final int JUDGE_TYPE = 3;//判断类型
    public static final int ANSWER_TYPE = 5;//答题类型

}
