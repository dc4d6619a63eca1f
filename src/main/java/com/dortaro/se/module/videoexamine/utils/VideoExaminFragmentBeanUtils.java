/*
 * Keeps one shared list of question entries in a single instance that getThis() creates on first
 * use. One part of the program can store the list with the setter and another can read it back
 * later; the getter gives null until something is set.
 */
package com.dortaro.se.module.videoexamine.utils;

import com.dortaro.se.module.video.bean.VideoTestTimeBean;

import java.util.List;

public class VideoExaminFragmentBeanUtils {
    public List<VideoTestTimeBean.DataDTO.QuestionListDTO> getStudentPartQuestionListDTOS() {
        return studentPartQuestionListDTOS;
    }

    public void setStudentPartQuestionListDTOS(List<VideoTestTimeBean.DataDTO.QuestionListDTO> studentPartQuestionListDTOS) {
        this.studentPartQuestionListDTOS = studentPartQuestionListDTOS;
    }

    private List<VideoTestTimeBean.DataDTO.QuestionListDTO> studentPartQuestionListDTOS;

    private static VideoExaminFragmentBeanUtils instance;

    /**
     * The first call creates the instance, and every later call returns that same object, so the
     * stored list lasts as long as the class stays loaded.
     */
    public static VideoExaminFragmentBeanUtils getThis(){
        if(instance == null){
            instance = new VideoExaminFragmentBeanUtils();
        }
        return instance;
    }
}
