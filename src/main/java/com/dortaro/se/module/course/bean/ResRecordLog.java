/*
 * Serializable record of one student's use of a course resource. It carries the identifiers that
 * tie the record to an arrangement, class, calendar, course, resource, term, teacher and college.
 * It also holds video and audio progress figures, an assessment flag, timing and student identity,
 * plus an access token and a calLoc value. Every member is a plain getter or setter. toString
 * prints all fields except access_token and calLoc, and shows studentNum under both the studentId
 * and studentNum labels.
 */
package com.dortaro.se.module.course.bean;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default Java serialization can write the whole object
 * without custom handling.
 */
public class ResRecordLog implements Serializable {
    private String arrangeId;//排课单id
    private String teachClassId;//排课班级id
    private String calendarId;//日历id
    private String courseId;
    private String resId;//资源id
    private String termId;//学期id
    private String resType;//资源类型
    private String teacherId;//老师id
    /**
     * The watch and listen figures below are Strings, so nothing here parses or range-checks them;
     * callers choose their format.
     */
    private String watchDuration;//视频播放时长
    private String watchMaxProgress;//观看视频最大进度
    private String watchPercent;//观看视频进度百分比
    private String watchProgress;//观看视频进度
    /**
     * An int rather than a String; it stays 0 until setIsAssess is called.
     */
    private int isAssess;//是否被评估
    private String classId;//班级id
    private String costTime;//使用时长
    private String lastTime;//最后更新时间
    private String studentName;//学生姓名
    private String studentNum;//学号
    private String resRecordLogId;//上报记录id
    private String collegeId;//学院id
    private String listenDuration;//音频播放时长
    private String listenPercent;//音频播放进度百分比
    private String listenProgress;//音频播放进度

    /**
     * Declared ahead of its field, which Java allows because field order in a class does not
     * affect access from methods.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Left out of toString, so logging this object does not print the token.
     */
    private String access_token;//token


    /**
     * Has no label in the code and, like access_token, is left out of toString.
     */
    private String calLoc;



    public String getCalLoc() {
        return calLoc;
    }

    public void setCalLoc(String calLoc) {
        this.calLoc = calLoc;
    }
    /**
     * The three listen fields mirror the watch fields for audio and are likewise stored as
     * unvalidated Strings.
     */
    public String getListenPercent() {
        return listenPercent;
    }

    public void setListenPercent(String listenPercent) {
        this.listenPercent = listenPercent;
    }

    public String getListenProgress() {
        return listenProgress;
    }

    public void setListenProgress(String listenProgress) {
        this.listenProgress = listenProgress;
    }

    public String getListenDuration() {
        return listenDuration;
    }

    public void setListenDuration(String listenDuration) {
        this.listenDuration = listenDuration;
    }

    public String getArrangeId() {
        return arrangeId;
    }

    public void setArrangeId(String arrangeId) {
        this.arrangeId = arrangeId;
    }

    public String getTeachClassId() {
        return teachClassId;
    }

    public void setTeachClassId(String teachClassId) {
        this.teachClassId = teachClassId;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getWatchDuration() {
        return watchDuration;
    }

    public void setWatchDuration(String watchDuration) {
        this.watchDuration = watchDuration;
    }

    public String getWatchMaxProgress() {
        return watchMaxProgress;
    }

    public void setWatchMaxProgress(String watchMaxProgress) {
        this.watchMaxProgress = watchMaxProgress;
    }

    public String getWatchPercent() {
        return watchPercent;
    }

    public void setWatchPercent(String watchPercent) {
        this.watchPercent = watchPercent;
    }

    public String getWatchProgress() {
        return watchProgress;
    }

    public void setWatchProgress(String watchProgress) {
        this.watchProgress = watchProgress;
    }

    /**
     * Returns the raw int flag; the class gives no meaning to particular values.
     */
    public int getIsAssess() {
        return isAssess;
    }

    public void setIsAssess(int isAssess) {
        this.isAssess = isAssess;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCostTime() {
        return costTime;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getResRecordLogId() {
        return resRecordLogId;
    }

    public void setResRecordLogId(String resRecordLogId) {
        this.resRecordLogId = resRecordLogId;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    /**
     * The studentId label prints studentNum, so the student number appears twice in the output,
     * once under each label.
     */
    @Override
    public String toString() {
        return "ResRecordLog{" +
                "arrangeId='" + arrangeId + '\'' +
                ", teachClassId='" + teachClassId + '\'' +
                ", calendarId='" + calendarId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", resId='" + resId + '\'' +
                ", termId='" + termId + '\'' +
                ", resType='" + resType + '\'' +
                ", studentId='" + studentNum + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", watchDuration='" + watchDuration + '\'' +
                ", watchMaxProgress='" + watchMaxProgress + '\'' +
                ", watchPercent='" + watchPercent + '\'' +
                ", watchProgress='" + watchProgress + '\'' +
                ", isAssess=" + isAssess +
                ", classId='" + classId + '\'' +
                ", costTime='" + costTime + '\'' +
                ", lastTime='" + lastTime + '\'' +
                ", studentName='" + studentName + '\'' +
                ", studentNum='" + studentNum + '\'' +
                ", resRecordLogId='" + resRecordLogId + '\'' +
                ", collegeId='" + collegeId + '\'' +
                ", listenDuration='" + listenDuration + '\'' +
                ", listenPercent='" + listenPercent + '\'' +
                ", listenProgress='" + listenProgress + '\'' +
                '}';
    }
}
