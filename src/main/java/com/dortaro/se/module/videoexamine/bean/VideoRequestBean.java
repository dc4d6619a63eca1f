/*
 * Holds one student answer to a video quiz question: ids for the record, class, college, video
 * test, ktId, arrange and question, the student's id and name, the answer text and resource path,
 * and an int answer result. Every field has a setter but only answerResult has a getter, which
 * VideoResultItemAdapter reads to color each cell.
 */
package com.dortaro.se.module.videoexamine.bean;

import java.io.Serializable;

public class VideoRequestBean implements Serializable {
    private String id;
    private String classId;
    private String collegeId;
    private String videoTestId;
    private String ktId;
    private String arrangeId;
    private String studentId;
    private String studentName;
    private String questionId;
    private String answerContent;
    private String answerResourcePath;
    /**
     * answerResult defaults to 0, which the result adapter treats like any value other than 1,
     * showing the answer as wrong.
     */
    private int answerResult;

    public void setId(String id) {
        this.id = id;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public void setVideoTestId(String videoTestId) {
        this.videoTestId = videoTestId;
    }

    public void setKtId(String ktId) {
        this.ktId = ktId;
    }

    public void setArrangeId(String arrangeId) {
        this.arrangeId = arrangeId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerResourcePath(String answerResourcePath) {
        this.answerResourcePath = answerResourcePath;
    }

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }
}
