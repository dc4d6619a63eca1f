/*
 * Wraps the app's server endpoints as one method per call. Most methods copy their arguments, and
 * sometimes values read from AccountHelper, AppConfig or UIHelper, into a MyRequestParams, a raw
 * Map or a request bean. They then hand that payload, a fixed relative path and the caller's
 * callback to one of NetWorkToolsClient's static send methods. Every method returns void, so
 * results arrive only through the MyHttpResponseHandler or okhttputils StringCallback passed in.
 * The send method and callback type are fixed per endpoint, and most password-bearing calls run
 * the password through EncryptUtil.aesEncrypt with one shared key before it is put.
 */
package com.dortaro.se.net;

import com.dortaro.se.MyApplication;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.module.barrage.bean.BarrageReuqest;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.ResRecordLog;
import com.dortaro.se.module.discuss.bean.DiscussAllQuestionParam;
import com.dortaro.se.module.examine.bean.ExamineRequireParentBean;
import com.dortaro.se.module.examine.bean.UploadPicBean;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.module.home.bean.NoticeRequestParam;
import com.dortaro.se.module.home.bean.PopNoticeRequestBean;
import com.dortaro.se.module.videoexamine.bean.VideoRequestBean;
import com.dortaro.se.module.vote.bean.VoteParam;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.EncryptUtil;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-request data. Its only field is the shared instance that getThis hands out, so
 * calling getThis repeatedly gives the same object without carrying values from one request to the
 * next.
 */
public class NeuNetworkRequest {

    private static NeuNetworkRequest instance;
    /**
     * 线程的安全问题
     *用来获取一个NeuNetworkRequest对象实例
     * @return NeuNetworkRequest 本来对象
     */
    public static NeuNetworkRequest getThis() {
        // The instance is created on the first call and reused by every later call, so all callers
        // work through one object.
        if (instance == null)
            instance = new NeuNetworkRequest();
        return instance;
    }

    /**
     * 方法名：getCommonTools
     * 方法描述：获取通用的数据的get 方式
     * @param url 网络请求的路径
     * @param params 网络请求参数
     * @param handler 结果回调
     */
    public void getCommonTools(final String url, MyRequestParams params, MyHttpResponseHandler handler) {
        NetWorkToolsClient.get(url, params, handler);
    }

    /**
     * 方法名：postCommonTools
     * 方法描述：提交 通用的数据的post 方式
     * @param url 网络请求的路径
     * @param params 网络请求参数
     * @param handler 结果回调
     */
    public void postCommonTools(final String url, MyRequestParams params, MyHttpResponseHandler handler) {
        NetWorkToolsClient.post(url, params, handler);
    }

    // 空实现，不发送请求
    public void postCommonTools(final String url, MyRequestParams params,int type, MyHttpResponseHandler handler) {
    }

    /**
     * 方法名：getUserInfo
     * 方法描述：请求用户登陆后的信息，请先添加token
     * @param handler 结果回调
     */
    public static void getUserInfo(MyHttpResponseHandler handler) {
        // Static, unlike the other endpoint methods, so it is called on the class rather than
        // through getThis(). The MyRequestParams is empty, so no user identifier travels in the
        // parameters themselves.
        NetWorkToolsClient.get("api/user/info", new MyRequestParams(), handler);
    }
    /**
     * 方法名：getLogin
     * 方法描述：请求用户登陆后的加密信息，请先添加token
     * @param userId 学生号
     * @param passWord 密码
     * @param collegeId 学校ID
     * @param handler 结果回调
     */
    public void getLogin(String userId, String passWord, String collegeId, MyHttpResponseHandler handler) {
        // Uses a raw HashMap instead of MyRequestParams. The server receives only the keys
        // loginCode, p and collegeId, so renaming any of them changes what the login endpoint
        // gets.
        Map map = new HashMap();
        map.put("loginCode", userId);
        //密码，aes加密
        String key = "AES_KEY_16_BYTES";
        // The plain password is not put into the map; only the aesEncrypt result goes in, under
        // key p. getUpdatePwd, forgetPassword, getRegister, getWxMobileBind, unBindWx and resetPwd
        // use the same key literal, so changing it in one method alone makes that method's
        // ciphertext differ from the rest.
        String pwd = EncryptUtil.aesEncrypt(passWord, key); //加密后的口令
        map.put("p", pwd);
        map.put("collegeId", collegeId);
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/userLoginPost", map, handler);
    }

    /**
     * 方法名：getCourse
     * 方法描述：请求课程相关内容
     *
     * @param courseName 课程名称
     * @param termType   学期类型
     * @param handler    结果回调
     */
    public void getCourse(String courseName, int termType, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("courseName", courseName);
        // termType is an int and is put as is, next to the String courseName.
        params.put("termType", termType);
        NetWorkToolsClient.postWithJson("biz/course/course_biz/stuGetCourseList", params, handler);
    }

    /**
     * 方法名：addCourseLog
     *
     * 方法描述：增加访问记录
     *
     * @param arrangementId           教学安排ID
     * @param collegeId               学校id
     * @param courseId                课程id
     * @param teachingArrangementClassId 教学安排班级ID
     * @param handler                 结果回调
     */
    public void addCourseLog(String arrangementId, String collegeId, String courseId, String teachingArrangementClassId, MyHttpResponseHandler handler) {
        // The arrangement and teaching-class IDs go out as arrangeId and teachClassId, not under
        // their parameter names. Key names differ from endpoint to endpoint, so each method spells
        // out its own.
        MyRequestParams params = new MyRequestParams();
        params.put("arrangeId", arrangementId);
        params.put("collegeId", collegeId);
        params.put("courseId", courseId);
        params.put("teachClassId", teachingArrangementClassId);
        // userId is not a parameter. It is read from AccountHelper.getUser() when the call is
        // made, so it reflects whichever account is stored there at that moment.
        params.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson("data/learning/learning/visit/log/add", params, handler);
    }

    /**
     * 方法名：getCourseInfo
     * 方法描述：请求获取课程简介
     *
     * @param arrangementId 教学安排ID
     * @param handler      响应返回数据
     */
    public void getCourseInfo(String arrangementId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // The same arrangement ID that addCourseLog sends as arrangeId is sent to this endpoint as
        // teachingArrangementId.
        params.put("teachingArrangementId", arrangementId);
        NetWorkToolsClient.post("data/course/course_data/getCourseById", params, handler);
    }

    /**
     * 方法名：getLearnCalendar
     * 方法描述：查询学生课程日历
     *
     * @param arrangementId           教学安排ID
     * @param teachingType            教学类型
     * @param teacherId               教师id
     * @param teachClassId            教学班级id
     * @param handler                 响应结果
     */
    public void getLearnCalendar(String arrangementId, int teachingType, String teacherId, String teachClassId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // Renames on the way out: arrangementId becomes arrangeId and teachClassId becomes
        // teachingClassId. teachingType stays an int.
        params.put("arrangeId", arrangementId);
        params.put("teachingType", teachingType);
        params.put("teacherId", teacherId);
        params.put("teachingClassId", teachClassId);
        NetWorkToolsClient.postWithJson("biz/learning/learning_stu_biz/getStuCalVO", params, handler);
    }

    /**
     * 方法名：getStudentCalRes
     * 方法描述：查询课程日历里面的课程
     *
     * @param arrangementId 教学安排ID
     * @param calendarId   课程日历id
     * @param teachClassId 教学班级id
     * @param userId       学生id
     * @param courseId     课程id
     * @param handler      响应结果
     */
    public void getStudentCalRes(String arrangementId, String calendarId, String teachClassId, String userId, String courseId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("arrangeId", arrangementId);
        params.put("calendarId", calendarId);
        params.put("teachClassId", teachClassId);
        params.put("userId", userId);
        params.put("courseId", courseId);
        NetWorkToolsClient.postWithJson("biz/learning/learning_stu_biz/getStudentCalRes", params, handler);
    }

    /**
     * 方法名：getCollege
     * 方法描述：获取学校的列表
     * @param coorperativeTypes  院校合作类型
     * @param collegeName  学校名称
     * @param handler 回调
     */
    public void getCollege(List<String> coorperativeTypes, String collegeName ,StringCallback handler) {
        // This is the only method here that uses specialJsonPost. The map holds a List value under
        // coorperativeTypes, and the key is kept exactly as spelled.
        Map<String,Object> map = new HashMap<>();
        map.put("coorperativeTypes",coorperativeTypes);
        map.put("collegeName",collegeName);
        NetWorkToolsClient.specialJsonPost("data/user/college/getCollegeByCoorperativeType", map,handler);
    }

    /**
     * 方法名：getCurrentUser
     * 方法描述：移动端 学校信息回显
     *
     * @param userId       用户ID
     * @param roleId       角色ID
     * @param handler      响应结果
     */
    public void getCurrentUser(String userId, String roleId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("userId", userId);
        params.put("roleId", roleId);
        NetWorkToolsClient.get("biz/user/user_biz/currentUser", params, handler);
    }

    /**
     * 方法名：getUpdatePwd
     * 方法描述：更新用户密码
     * @param userId  用户id
     * @param oldPwd  旧密码
     * @param pwd  新密码
     * @param handler  响应的回调
     */
    public void getUpdatePwd(String userId,String oldPwd, String pwd,MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        //密码，aes加密
        String key = "AES_KEY_16_BYTES";
        String oldPassword = EncryptUtil.aesEncrypt(oldPwd, key); //加密后的旧口令
        params.put("oldPassword", oldPassword);
        String edPwd = EncryptUtil.aesEncrypt(pwd, key); //加密后的口令
        params.put("password", edPwd);
        params.put("userId", userId);
        NetWorkToolsClient.postWithJson("data/user/systemUser/updPassword", params, handler);
    }

    /**
     * 方法名：getMobileInteractList
     * 方法描述：查询所有互动列表
     *
     * @param arrangementId 教学安排ID
     * @param calendarId   课程日历id
     * @param handler      响应返回数据
     */
    public void getMobileInteractList(String arrangementId, String calendarId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // calendarId is sent as termId here, as it is in getStudentBizSave, getVoteList and
        // getCommitVote. arrangementId is sent as teachingArrangementId.
        params.put("teachingArrangementId", arrangementId);
        params.put("termId", calendarId);
        NetWorkToolsClient.postWithJson("biz/attendance/studentMobileInteract/getMobileInteractList", params, handler);
    }

    /**
     * 方法名：getStudentBizSave
     * 方法描述：学生签到互动保存
     *
     * @param attendanceCode     签到码
     * @param attendanceId          老师发布互动返回的ID
     * @param calendarId            日历表ID
     * @param attendanceType     签到类型
     * @param handler            响应返回数据
     */
    public void getStudentBizSave(String attendanceCode, String attendanceId, String calendarId, int attendanceType, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // attendanceId goes out as instanceId, calendarId as termId, and attendanceType as an int.
        params.put("attendanceCode", attendanceCode);
        params.put("instanceId", attendanceId);
        params.put("termId", calendarId);
        params.put("attendanceType", attendanceType);
        NetWorkToolsClient.postWithJson("biz/attendance/studentAttendanceBiz/save", params, handler);
    }

    /**
     * 方法名：getstudentAnswerBiz
     * 方法描述：提交答案
     * @param questionId  问题ID
     * @param teachingArrangementClassId  教学安排班级ID
     * @param termId  课表ID
     * @param handler  结果回调
     */
    public void getstudentAnswerBiz(String questionId,String teachingArrangementClassId,String termId,MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // The question ID is sent under questionInstanceId, not questionId.
        params.put("questionInstanceId", questionId);
        params.put("teachingArrangementClassId", teachingArrangementClassId);
        params.put("termId", termId);
        NetWorkToolsClient.postWithJson("biz/teaching/studentAnswerBiz/save", params, handler);
    }

    /**
     * 方法名：getSendSms
     * 方法描述： 发送短信
     * @param phoneNumber  手机号
     */
    public void getSendSms(String phoneNumber,MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // Pairs with getValidSms, which sends the same phoneNumber key plus smsCode to the
        // neighbouring valid path. Both use plain post rather than a JSON variant.
        params.put("phoneNumber", phoneNumber);
        NetWorkToolsClient.post("biz/user/sendSms/sendSms", params,handler);
    }

    /**
     * 方法名：getValidSms
     * 方法描述： 校验短信
     *
     * @param phoneNumber  手机号
     * @param smsCode      验证码
     */
    public void getValidSms(String phoneNumber, String smsCode, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("phoneNumber", phoneNumber);
        params.put("smsCode",smsCode);
        NetWorkToolsClient.post("biz/user/sendSms/valid", params,handler);
    }

    /**
     * 方法名：forgetPassword
     * 方法描述： 忘记密码
     * @param mobile  手机号
     * @param pwd     新密码
     * @param college 学校编码
     */
    public void forgetPassword(String mobile,String pwd,String college,MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // Only the encrypted password is stored. The college argument is sent as collegeId, and
        // the MyRequestParams is posted through postObjWithJson.
        params.put("mobile", mobile);
        //密码，aes加密
        String key = "AES_KEY_16_BYTES";
        String edPwd = EncryptUtil.aesEncrypt(pwd, key); //加密后的口令
        params.put("password", edPwd);
        params.put("collegeId",college);
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/forgetPassword", params,handler);
    }

    /**
     * 方法名：getSystemUserByMobile
     * 方法描述：    返回用户名信息
     * @param mobile  手机号
     * @param collegeCode 学校编码
     */
    public void getSystemUserByMobile(String mobile, String collegeCode,StringCallback callback) {
        // Uses a raw Map and a StringCallback. The collegeCode argument is sent under collegeId.
        Map params = new HashMap();
        params.put("mobile", mobile);
        params.put("collegeId",collegeCode);
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/getSystemUserByMobile", params,callback);
    }

    /**
     * 方法名：getRegister
     * 方法描述：     学生注册
     * @param collegeDisplayId  学校别名
     * @param collegeId  学校编码
     * @param mobile  手机号
     * @param password 密码
     * @param realName  真实姓名
     * @param studentId  学号
     */
    public void getRegister(String collegeDisplayId,String collegeId,String mobile,String password,String realName, String studentId,MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("collegeDisplayId", collegeDisplayId);
        params.put("collegeId", collegeId);
        params.put("mobile", mobile);
        //密码，aes加密
        String key = "AES_KEY_16_BYTES";
        String edPwd = EncryptUtil.aesEncrypt(password, key); //加密后的口令
        params.put("password", edPwd);
        params.put("realName", realName);
        // roles is fixed to the string literal "4" here and in updSystemUser. studentId is sent as
        // sysCode, the same key updSystemUser fills from MineBean.getSysCode().
        params.put("roles","4");
        params.put("sysCode", studentId);
        NetWorkToolsClient.postWithJson("data/user/systemUser/register", params,handler);
    }

    /**
     * 方法名：getResourceById
     * 方法描述：根据资源树id获取资源文件
     *
     * @param resourceId   资源树id
     * @param handler      响应回掉
     */
    public void getResourceById(String resourceId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("resourceTreeId", resourceId);
        NetWorkToolsClient.postWithJson("data/resource/resource/getResourceByTreeId", params, handler);
    }

    /**
     * 方法名：addLearningResRecordLog
     * 方法描述：在学习记录表存储 学生点击课程资源的信息
     *
     * @param arrangementId              教学安排记录ID
     * @param calendarId                课表ID
     * @param teachingArrangementClassId 教学安排班级ID
     * @param courseId                  课程资源id
     * @param resourceId                    资源id
     * @param resourceType                  资源类型
     * @param studentId                 学生id
     * @param studentName               学生姓名
     * @param studentNum            学号
     * @param handler                   响应回掉
     */
    public void addLearningResRecordLog(String arrangementId, String calendarId, String teachingArrangementClassId, String courseId,
                                        String resourceId, int resourceType, String studentId, String
                                                studentName, String studentNum,
                                        MyHttpResponseHandler handler) {
        // Posts to the same path as addLearningResRecordLogOBJ, but builds the fields one by one.
        // teachingArrangementClassId becomes classId, resourceId becomes resId, and resourceType
        // is an int sent as resType.
        MyRequestParams params = new MyRequestParams();
        params.put("arrangeId", arrangementId);
        params.put("calendarId", calendarId);
        params.put("classId", teachingArrangementClassId);
        params.put("courseId", courseId);
        params.put("resId", resourceId);
        params.put("resType", resourceType);
        params.put("studentId", studentId);
        params.put("studentName", studentName);
        params.put("studentNum", studentNum);
        NetWorkToolsClient.postWithJson("data/learning/learning-res-record-log/addLearningResRecordLog", params, handler);
    }

    /**
     * 方法名： addLearningResRecordLogOBJ
     *
     * 方法描述：在学习记录表存储 学生点击课程资源的信息
     * @param logs 参数
     * @param handler 响应回调
     */
    public void addLearningResRecordLogOBJ(ResRecordLog logs, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record-log/addLearningResRecordLog", logs, handler);
    }


    /**
     * 方法名：getVideoStudentTest
     * 方法描述：获取学生的视频测试
     *
     * @param collegeId      学校id
     * @param arrangementId         教学安排记录ID
     * @param teacherId         老师id
     * @param resId             资源id
     * @param classId           班级id
     * @param calendarId        课程日历id
     * @param calLoc            日历位置
     */
    public void getVideoStudentTest(String collegeId,  String arrangementId,String teacherId,String resId, String classId,
                                   String calendarId, String calLoc, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // All seven values are forwarded as given. calLoc is a String, and arrangementId is
        // renamed to arrangeId.
        params.put("collegeId",collegeId);
        params.put("arrangeId", arrangementId);
        params.put("teacherId", teacherId);
        params.put("resId", resId);
        params.put("classId", classId);
        params.put("calendarId", calendarId);
        params.put("calLoc", calLoc);
        NetWorkToolsClient.postObjWithJson("biz/learning/learning_video_test_biz/getBizLearningVideoTestStu", params, handler);
    }

    /**
     * 方法名：updateLearningResRecordLogOBJ
     * 方法描述：如果存在更新数据
     *
     * @param logs    请求参数
     * @param handler 响应回调
     */
    public void updateLearningResRecordLogOBJ(ResRecordLog logs, MyHttpResponseHandler handler) {
        // Copies the three watch fields into the matching listen fields on the caller's own
        // ResRecordLog before sending. After the call, that object holds equal watch and listen
        // values, and a null watch value also clears the listen field.
        logs.setListenPercent(logs.getWatchPercent());
        logs.setListenDuration(logs.getWatchDuration());
        logs.setListenProgress(logs.getWatchProgress());
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record-log/updateLearningResRecordLog", logs, handler);
    }

    /**
     * 方法名：addLearningResRecordRealOBJ
     *
     * 方法描述：提交视频播放的百分比和从头开始至今的播放时常 与视频开始时间一块提交
     * @param logs 参数
     * @param handler 响应回调
     */
    public void addLearningResRecordRealOBJ(ResRecordLog logs, MyHttpResponseHandler handler) {
        // Caps watchPercent at 100. "135" parses to 135, which is over 100, so it becomes "100";
        // "80" is left unchanged. A value that passes the UIHelper.isNullForString check but is
        // not an integer makes Integer.parseInt throw NumberFormatException before any request
        // goes out.
        if (logs!=null && !UIHelper.isNullForString(logs.getWatchPercent()) && Integer.parseInt(logs.getWatchPercent())>100){
            logs.setWatchPercent("100");
        }
        // The watch-to-listen copy runs after the cap, so listenPercent also receives the capped
        // value.
        logs.setListenPercent(logs.getWatchPercent());
        logs.setListenDuration(logs.getWatchDuration());
        logs.setListenProgress(logs.getWatchProgress());
        // Logs the full log object before the upload, tagged "lr".
        Logger.i("lr", logs.toString());
        Logger.i("lr", "上传");
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record/addLearningResRecord", logs, handler);
    }

    /**
     * 方法名：addLearningsaveLearningTimes
     * 方法描述：上传学习时长记录
     * @param itemBean       上传值得实体类
     * @param handler            成功失败的回调
     */
    public void addLearningsaveLearningTimes(CourseInfoItemBean.DataDTO.ChildrenDTO itemBean,MyHttpResponseHandler handler){
        MyRequestParams params = new MyRequestParams();
        // The teaching class ID from itemBean is sent twice, as classId and as teachClassId.
        params.put("arrangeId", itemBean.getArrangeId());
        params.put("calendarId", itemBean.getCalendarId());
        params.put("classId", itemBean.getTeachClassId());
        params.put("courseId", itemBean.getCourseId());
        params.put("resId", itemBean.getResId());
        params.put("resType", itemBean.getResType());
        // The student ID, name and number come from the stored account (userId, realName,
        // sysCode), not from itemBean. The other fields all come from itemBean.
        params.put("studentId",  AccountHelper.getUser().getUserId());
        params.put("studentName", AccountHelper.getUser().getRealName());
        params.put("studentNum", AccountHelper.getUser().getSysCode());
        params.put("isAssess", itemBean.getIsAssess());
        params.put("packageId", itemBean.getPackageId());
        params.put("teachClassId", itemBean.getTeachClassId());
        params.put("teacherId", itemBean.getTeacherId());
        params.put("calLoc", itemBean.getCalLoc());
        NetWorkToolsClient.postWithJson("data/learning/learning-res-record/saveLearningTimes", params, handler);
    }

    /**
     * 方法名：getM3u8Video
     * 方法描述：获取m3u8码
     *
     * @param videoId  视频id
     * @param callback 回调
     */
    public void getM3u8Video(Long videoId, StringCallback callback) {
        MyRequestParams params = new MyRequestParams();
        // longValue() unboxes the Long, so a null videoId throws NullPointerException here, before
        // any request is built.
        params.put("videoId", videoId.longValue());
        NetWorkToolsClient.getWithStringCallBack("data/resource/resource/getVideoM3u8CodeVO", params, callback);
    }

    /**
     * 方法名：getVoteList
     * 方法描述：提交获取投票列表
     * @param calendarId 课程日历id
     * @param arrangementId 老师发布投票返回的ID
     * @param arrangementClassId 教学安排班级ID
     * @param voteListener  获取数据的回调
     */
    public void getVoteList(String calendarId, String arrangementId, String arrangementClassId, MyHttpResponseHandler voteListener) {
        MyRequestParams params = new MyRequestParams();
        // arrangementId is sent as voteInstanceId and calendarId as termId. getCommitVote reuses
        // these two keys without the class ID.
        params.put("teachingArrangementClassId",arrangementClassId);
        params.put("termId",calendarId);
        params.put("voteInstanceId",arrangementId);
        NetWorkToolsClient.postWithJson("biz/teaching/studentVoteBiz/getVoteDetail",params,voteListener);
    }

    /**
     * 方法名：saveVoteQuestion
     * 方法描述：学生答题提交接口
     * @param voteParams  提交答题所需要的参数
     * @param listener   成功失败的回调
     */
    public void saveVoteQuestion(VoteParam voteParams, MyHttpResponseHandler listener) {
        // The whole VoteParam bean is posted, so its fields set the request body.
        NetWorkToolsClient.postObjWithJson("biz/teaching/studentVoteBiz/saveVoteQuestion",voteParams,listener);
    }

    /**
     * 方法名：getCommitVote
     * 方法描述：学生提交自己所选择的状态
     * @param calendarId 课表id
     * @param arrangementId  老师发布投票返回的ID
     * @param listener 成功失败的回调
     */
    public void getCommitVote(String calendarId, String arrangementId, MyHttpResponseHandler listener) {
        MyRequestParams params = new MyRequestParams();
        params.put("termId",calendarId);
        params.put("voteInstanceId",arrangementId);
        // The submit call is a GET carrying termId and voteInstanceId.
        NetWorkToolsClient.get("biz/teaching/studentVoteBiz/submit",params,listener);
    }

    /**
     * 方法名：getExaminationRequire
     * 方法描述：获取考试信息
     *
     * @param testId     考试id
     * @param arrangementId    教学安排ID
     * @param userId 用户号
     * @param handler      回调
     */
    public void getExaminationRequire(String testId, String arrangementId, String userId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // The info, start and detail calls identify the exam by testId plus userId. Paper info,
        // the not-answered count and submit use candidateId instead, which no method here creates;
        // the caller supplies it.
        params.put("testId",testId);
        params.put("arrangementId",arrangementId);
        params.put("userId",userId);
        NetWorkToolsClient.get("data/test/student/test/info",params,handler);
    }

    /**
     * 方法名：getExaminationStart
     * 方法描述：考试开始的接口
     *
     * @param testId     考试id
     * @param arrangementId    教学安排ID
     * @param userId 用户号
     * @param handler      回调
     */
    public void getExaminationStart(String testId, String arrangementId, String userId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("testId",testId);
        params.put("arrangementId",arrangementId);
        params.put("userId",userId);
        // Same three keys as getExaminationRequire, but posted as JSON to the start path instead
        // of sent as a GET.
        NetWorkToolsClient.postWithJson("biz/test/student/test/start",params,handler);
    }

    /**
     * 方法名：getExaminationInfo
     * 方法描述：考试开始获取试卷
     *
     * @param candidateId     考生id
     * @param arrangementId    教学安排ID
     * @param handler      回调
     */
    public void getExaminationInfo(String candidateId, String arrangementId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("candidateId",candidateId);
        params.put("arrangementId",arrangementId);
        NetWorkToolsClient.get("biz/test/student/test/paper/info",params,handler);
    }

    /**
     * 方法名：getExaminationDetailInfo
     * 方法描述：获取试卷详情
     * @param testId  考试id
     * @param userId      用户ID
     * @param arrangementId   教学安排ID
     * @param sequence  编号
     * @param handler      回调
     */
    public void getExaminationDetailInfo(String testId, String userId, String arrangementId, String sequence, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("testId",testId);
        params.put("userId",userId);
        params.put("arrangementId",arrangementId);
        // sequence is a String and is forwarded unchanged.
        params.put("sequence",sequence);
        NetWorkToolsClient.get("biz/test/student/test/paper/detail",params,handler);
    }

    /**
     * 方法名：saveExaminationInfo
     * 方法描述：考试的试卷的提交
     * @param candidateId     考生id
     * @param examineRequireParentBean  需要提交的答案实体
     * @param handler      回调
     */
    public void saveExaminationInfo(String candidateId,  ExamineRequireParentBean examineRequireParentBean,MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("biz/test/student/test/answer/paper/save",examineRequireParentBean,handler);
    }

    /**
     * 方法名：saveExaminationNotAnswer
     * 方法描述： 考试中，直接跳转到检查页面，所需要的参数
     * @param candidateId     考生id
     * @param arrangementId  课程排班的id
     * @param handler      回调
     */
    public void saveExaminationNotAnswer(String candidateId, String arrangementId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("candidateId",candidateId);
        params.put("arrangementId",arrangementId);
        // A GET keyed by candidateId and arrangementId, the same pair getExaminationInfo and
        // getExaminationSubmit send.
        NetWorkToolsClient.get("biz/test/student/test/question/notAnswer/count",params,handler);
    }

    /**
     * 方法名：getExaminationSubmit
     * 方法描述：考试提交
     *
     * @param candidateId     考生id
     * @param arrangementId    教学安排ID
     * @param handler      回调
     */
    public void getExaminationSubmit(String candidateId, String arrangementId, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("candidateId",candidateId);
        params.put("arrangementId",arrangementId);
        NetWorkToolsClient.get("biz/test/student/test/submit",params,handler);
    }

    /**
     * 方法名：getSaveTestOrHomeworkResState
     * 方法描述：考试状态
     * @param itemBean  上传数据的实体类
     * @param teacherId 老师id
     * @param learningState 学习状态
     * @param handler    回调
     */
    public void getSaveTestOrHomeworkResState(CourseInfoItemBean.DataDTO.ChildrenDTO itemBean, String teacherId,int learningState, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // Most fields come from itemBean, and studentId comes from the stored account. teacherId
        // is taken from the argument here, whereas addLearningsaveLearningTimes reads it from
        // itemBean.
        params.put("arrangeId",itemBean.getArrangeId());
        params.put("calendarId",itemBean.getCalendarId());
        params.put("resId",itemBean.getResId());
        params.put("resType",itemBean.getResType());
        params.put("studentId",AccountHelper.getUser().getUserId());
        params.put("teachClassId",itemBean.getTeachClassId());
        params.put("teacherId",teacherId);
        params.put("testId",itemBean.getTestId());
        params.put("learningState",learningState);
        params.put("packageId",itemBean.getPackageId());
        params.put("calLoc",itemBean.getCalLoc());
        NetWorkToolsClient.postWithJson("data/learning/learning-res-record/saveTestOrHomeworkResState",params,handler);
    }

    /**
     * 方法名：getResourceInfo
     * 方法描述：校验资源服务器上是否已经存在文件了
     * @param resourcePath  图片的加密的名字
     * @param handler  回调
     */
    public void getResourceInfo(String resourcePath, MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // The resourcePath argument is sent under resourceHashcode. upLoadFile uses the same key
        // for its own resourcePath argument, so one value serves for the lookup and for labelling
        // the upload.
        params.put("resourceHashcode",resourcePath);
        NetWorkToolsClient.postWithJson("data/resource/resource/getResourceInfo",params,handler);
    }

    /**
     * 方法名：upLoadFile
     * 方法描述： 上传图片
     * @param fileName  已经加密的名字
     * @param fileSize  文件的大小
     * @param resourcePath 加密的名字
     * @param file   上传的图片的路劲
     * @param handler   回调
     */
    public void upLoadFile(String fileName, long fileSize, String resourcePath, File file, StringCallback handler) {
        MyRequestParams params = new MyRequestParams();
        params.put("name",fileName);
        // The file goes up as a single block: chunk index 0 out of 1 chunk in total.
        params.put("chunk",0);
        params.put("chunks",1);
        params.put("resourceSize",fileSize);
        // resourceType is the string literal "4", the same value addResource sends.
        params.put("resourceType", "4");
        params.put("resourceHashcode", resourcePath);
        params.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.upLoadFile("data/resource/file/uploadWithBlock",params,file,handler);
    }


    /**
     * 方法名：addResource
     * 方法描述：添加进资源服务器
     * @param bean  提交的参数
     * @param resourcePath   加密名字
     * @param handler    回调
     */
    public void addResource(UploadPicBean bean, String resourcePath,MyHttpResponseHandler handler) {
        MyRequestParams params = new MyRequestParams();
        // Every resource field, including resourceHashcode and resourcePath, is read from the
        // bean. createUser comes from the stored account.
        params.put("resourceName",bean.getResourceName());
        params.put("resourcePath",bean.getResourcePath());
        params.put("resourceOriginalPath",bean.getResourceOriginalPath());
        params.put("resourceFileName",bean.getResourceFileName());
        params.put("resourceExtension",bean.getResourceExtension());
        params.put("resourceSize",bean.getResourceSize());
        params.put("resourceHashcode",bean.getResourceHashcode());
        params.put("resourceType","4");
        // resourceId is sent as an empty string, so the key is present with no value.
        params.put("resourceId","");
        params.put("createUser",AccountHelper.getUser().getUserId());

        NetWorkToolsClient.postWithJson("data/resource/resource/addResource",params,handler);
    }

    /**
     * 方法名：getNotices
     * 方法描述：获取所有消息
     * @param noticeRequestParam  提交的参数
     * @param handler    回调
     */
    public void getNotices(NoticeRequestParam noticeRequestParam, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("data/interaction/interaction_data/getNotices",noticeRequestParam,handler);
    }

    /**
     * 方法名：updReadStatus
     * 方法描述：更新单条消息的消息
     * @param noticeId      //noticeId为具体消息的ID
     * @param noticeReceiveUserId   //noticeReceiveUserId是登录人的userId
     * @param resultData    接口回调
     */
    public void updReadStatus(String noticeId,String noticeReceiveUserId, MyHttpResponseHandler resultData) {
        MyRequestParams params = new MyRequestParams();
        // noticeReceiveUserId is passed in by the caller, not read from AccountHelper.
        params.put("noticeId",noticeId);
        params.put("noticeReceiveUserId",noticeReceiveUserId);
        NetWorkToolsClient.postWithJson("data/interaction/interaction_data/updReadStatus",params,resultData);
    }

    /**
     * 方法名：updAllReadStatus
     * 方法描述：更新所有消息的消息
     * @param noticeReceiveUserId   //noticeReceiveUserId是登录人的userId
     * @param resultData    接口回调
     */
    public void updAllReadStatus(String noticeReceiveUserId, MyHttpResponseHandler resultData) {
        MyRequestParams params = new MyRequestParams();
        // Same path family and receiver key as updReadStatus, but without noticeId.
        params.put("noticeReceiveUserId",noticeReceiveUserId);
        NetWorkToolsClient.postWithJson("data/interaction/interaction_data/updAllReadStatus",params,resultData);
    }

    /**
     * 方法名：getDiscussInfo
     * 方法描述：获取本课程全部讨论内容
     * @param params    上传数据
     * @param type      1为全部的讨论，2为搜索，其他为我参与的讨论
     * @param resultData 接口回调
     */
    public void getDiscussInfo(DiscussAllQuestionParam params, int type, MyHttpResponseHandler resultData) {
        // Every branch assigns url, so type picks the path. With 1 it lists all questions and adds
        // type=0 and an empty classId to the query. With 2 it searches. Any other value, such as 0
        // or 3, falls to the getQuestionVOByPage path.
        String url = "";
        if (type == 1) {
            // userId and arrangementId from params.getContent() are concatenated into the query
            // string as they are. The whole params object is also posted as the JSON body.
            url = "data/interaction/question_data/getAllQuestionVOByPage?userId=" + params.getContent().getUserId()+"&type=0&classId=&arrangementId="+params.getContent().getArrangementId();
        } else if(type==2) {
            //搜索接口
            url = "data/interaction/question_data/searchVOByPage?userId=" + params.getContent().getUserId()+ "&arrangementId="+params.getContent().getArrangementId();
        }else {
            url = "data/interaction/question_data/getQuestionVOByPage?userId=" + params.getContent().getUserId()+ "&arrangementId="+params.getContent().getArrangementId();
        }
        NetWorkToolsClient.postObjWithJson(url,params,resultData);
    }

    /**
     * 方法名：getReply
     * 方法描述：提交显示具体讨论页面的接口
     * @param questionId     //讨论的id
     * @param resultData    接口回调
     */
    public void getReply(String questionId,StringCallback resultData) {
        // userId is read once and used both in the query string and in the body, so the two always
        // match.
        String userId = AccountHelper.getUser().getUserId();
        String url = "data/interaction/reply_data/getReply?userId=" + userId;
        MyRequestParams params = new MyRequestParams();
        params.put("questionId",questionId);
        params.put("userId",userId);
        NetWorkToolsClient.postObjWithJson(url, params, resultData);
    }


    /**
     * 方法名：addReply
     * 方法描述：点击回复下面的图标，提交回复的内容
     * @param replyContent         //回复内容
     * @param replyToUserId        //回复对象,回复讨论的时候，回复对象应该是讨论发送对象，回复回复的时候，应该是回复所回复的对象的userId(如果是自己的话是自己的Id)
     * @param resultData    接口回调
     */
    public void addReply(String questionId,String replyContent,String resourcePath, String replyToUserId, int replyToUserType, int type, StringCallback resultData) {
        // replyType comes from type, and replyToUserType is an int. replyUserId is the stored
        // account, with replyUserType fixed to the string "4".
        MyRequestParams params = new MyRequestParams();
        params.put("questionId",questionId);
        params.put("replyContent",replyContent);
        params.put("replyResourcePath",resourcePath);
        params.put("replyToUserId",replyToUserId);
        params.put("replyToUserType",replyToUserType);
        params.put("replyType",type);
        params.put("replyUserId", AccountHelper.getUser().getUserId());

        params.put("replyUserType","4");
        NetWorkToolsClient.postObjWithJson("data/interaction/reply_data/addReply",params,resultData);
    }

    /**
     * 方法名：addReplyAnswer
     * 方法描述：点击补充回复下的图标，提交补充回复的内容
     * @param replyContent         //回复内容
     * @param replyResourcePath    //补充回复下的图片，
     * @param resultData    接口回调
     */
    public void addReplyAnswer(String questionId,String replyContent,String replyResourcePath,int type , StringCallback resultData) {
        // Posts to the same addReply path as addReply, but leaves out replyToUserId and
        // replyToUserType.
        MyRequestParams params = new MyRequestParams();
        params.put("questionId",questionId);
        params.put("replyContent",replyContent);
        params.put("replyResourcePath",replyResourcePath);
        params.put("replyType",type);
        params.put("replyUserId",AccountHelper.getUser().getUserId());

        params.put("replyUserType","4");
        NetWorkToolsClient.postObjWithJson("data/interaction/reply_data/addReply", params, resultData);
    }

    /**
     * 方法名：addLikesRelation
     * 方法描述：添加点赞/赞踩关系
     * @param repositoryId         需要点赞/踩的资源id（提问id/回复id）
     * @param repositoryStatus     点赞或者踩的状态
     * @param repositoryType       点赞/踩的资源类型
     * @param resultData    接口回调
     */
    public void addLikesRelation(String repositoryId, int repositoryStatus, String repositoryType, MyHttpResponseHandler resultData) {
        // repositoryStatus is an int and repositoryType a String. The liking user is always the
        // stored account.
        MyRequestParams params = new MyRequestParams();
        params.put("repositoryId",repositoryId);
        params.put("repositoryStatus",repositoryStatus);
        params.put("repositoryType",repositoryType);
        params.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson("data/interaction/question_data/addLikesRelation", params, resultData);
    }

    /**
     * 方法名：delQuestion
     * 方法描述：删除问题讨论
     *
     * @param questionId 讨论id
     * @param resultData 接口回调
     */
    public void delQuestion(String questionId, MyHttpResponseHandler resultData) {
        MyRequestParams params = new MyRequestParams();
        // Only the question ID is put into the params; no user field is added here.
        params.put("questionId",questionId);

        NetWorkToolsClient.postObjWithJson("data/interaction/question_data/delQuestion", params, resultData);
    }



    /**
     * 方法名：delReply
     * 方法描述：删除回复问题
     *
     * @param replyId    回复id
     * @param  resultData 接口回调
     */
    public void delReply(String replyId, MyHttpResponseHandler resultData) {
        MyRequestParams params = new MyRequestParams();
        // Only the reply ID is put into the params, as in delQuestion.
        params.put("replyId",replyId);

        NetWorkToolsClient.postObjWithJson("data/interaction/reply_data/delReply", params, resultData);
    }

    public void addQuestion(String courseId,String questionContent,String resourcePath, MyHttpResponseHandler resultData) {
        // Posts a new question under courseId with its text and resource path. The asker is the
        // stored account, with questionUserType "4" as in the reply methods.
        MyRequestParams params = new MyRequestParams();
        params.put("courseId",courseId);
        params.put("questionContent",questionContent);
        params.put("questionResourcePath",resourcePath);
        params.put("questionUserId",AccountHelper.getUser().getUserId());
        params.put("questionUserType","4");
        NetWorkToolsClient.postObjWithJson("data/interaction/question_data/addQuestion", params, resultData);
    }

    /**
     * 方法名：updSystemUser
     * 方法描述：提交修改的的个人信息
     *
     * @param mineBean 个人信息
     * @param simpleJsonHandler 回调
     */
    public void updSystemUser(MineBean mineBean, MyHttpResponseHandler simpleJsonHandler) {
        // Every field comes from mineBean except roles, which is fixed to "4" whatever the bean
        // holds. userId is also taken from the bean, not from AccountHelper.
        MyRequestParams myRequestParams = new MyRequestParams();
        myRequestParams.put("email", mineBean.getEmail());
        myRequestParams.put("realName", mineBean.getRealName());
        myRequestParams.put("roles", "4");
        myRequestParams.put("sysCode", mineBean.getSysCode());
        myRequestParams.put("userId", mineBean.getUserId());
        myRequestParams.put("avatar",mineBean.getAvatar());
        myRequestParams.put("mobile",mineBean.getMobile());
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/updSystemUser", myRequestParams, simpleJsonHandler);
    }

    /**
     * 方法名：getSystemUserByToken
     * 方法描述：APP扫描二维码登录Web端
     *
     * @param qrCode   二维码
     * @param state  状态
     * @param handler 接口的回调
     */
    public void getSystemUserByToken(String qrCode, String state, MyHttpResponseHandler handler) {
        MyRequestParams myRequestParams = new MyRequestParams();
        myRequestParams.put("qrCode",qrCode);
        myRequestParams.put("state",state);
        // Besides the scanned qrCode and state, the request carries the token returned by
        // AccountHelper.getLoginToken().
        myRequestParams.put("token", AccountHelper.getLoginToken());
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/setSystemUserToken", myRequestParams, handler);
    }

    /**
     * 方法名：addBarrage
     * 方法描述：增加弹幕
     *
     * @param barrageRequest    弹幕参数
     * @param simpleJsonHandler  回调
     */
    public void addBarrage(BarrageReuqest barrageRequest, MyHttpResponseHandler simpleJsonHandler) {

        NetWorkToolsClient.postObjWithJson("data/interaction/barrage_data/addBarrage", barrageRequest, simpleJsonHandler);
    }

    /**
     * 方法名：getLearningProgress
     * 方法描述：查询(学习时长)
     *
     * @param arrangeId     教学安排ID
     * @param teachClassId 班级ID
     * @param calendarId   日历ID
     * @param resourceId    资源ID
     * @param teacherId    老师ID
     * @param simpleJsonHandler  mHandler
     */
    public void getLearningProgress(String arrangeId, String teachClassId, String calendarId, String resourceId, String teacherId, MyHttpResponseHandler simpleJsonHandler) {
        MyRequestParams params = new MyRequestParams();
        params.put("arrangeId", arrangeId);
        params.put("teachClassId", teachClassId);
        params.put("calendarId", calendarId);
        params.put("resId", resourceId);
        params.put("teacherId", teacherId);
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record/getLearningProgress", params, simpleJsonHandler);
    }

    /**
     * 方法名：getValidityNotice
     * 方法描述：查询时间内的通知
     */
    public void getValidityNotice(StringCallback stringCallback) {
        MyRequestParams params = new MyRequestParams();
        params.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson("data/interaction/interaction_data/getValidityNotice", params, stringCallback);
    }

    /**
     * 方法名：addNoticePop
     * 方法描述：添加通知
     */
    public void addNoticePop(PopNoticeRequestBean popNoticeRequestBean, StringCallback stringCallback) {

        NetWorkToolsClient.postObjWithJson("data/interaction/interaction_data/addNoticePop", popNoticeRequestBean, stringCallback);
    }

    /**
     * 方法名：getPackId
     * 方法描述：获取当前视频的packId,用于接口请求
     */
    public void getPackId(String courseId, String arrangementId, MyHttpResponseHandler stringCallback) {
        // A GET. Despite its name, the callback parameter is a MyHttpResponseHandler, not a
        // StringCallback.
        String packageUrl = "data/course/course_arrangement_package_data/findByCondition";
        MyRequestParams params = new MyRequestParams();
        params.put("courseId", courseId);
        params.put("arrangeId", arrangementId);
        NetWorkToolsClient.get(packageUrl, params, stringCallback);
    }

    /**
     * 方法名：getValidDate
     * 方法描述：获取当前视频的失效时间,用于视频的播放
     */
    public void getValidDate(String courseId, String arrangementId, String packageId, StringCallback stringCallback) {
        String dateUrl = "data/resource/resource/getValidDate";
        MyRequestParams params = new MyRequestParams();
        params.put("courseId", courseId);
        params.put("teachingArrangementId", arrangementId);
        // packageId is added only when UIHelper.isNullForString returns false for it; otherwise
        // the key is left out of the request.
        if (!UIHelper.isNullForString(packageId)) {
            params.put("packageId", packageId);
        }
        // Any collegeId entry already in params is removed, and the value from
        // AppConfig.getCollegeCode() is put in its place. The college is never taken from a caller
        // argument here.
        params.remove("collegeId");
        params.put("collegeId", AppConfig.getCollegeCode());
        NetWorkToolsClient.post(dateUrl, params, stringCallback);
    }

    /**
     * 方法名：getBarrageState
     * 方法描述：获取弹幕是否开启，此接口是全局的，教师在进行开启时才能使用此功能
     * @param simpleJsonHandler    回调
     */
    public void getBarrageState(MyHttpResponseHandler simpleJsonHandler) {
        // Sends an empty MyRequestParams, so this endpoint receives no arguments from the app.
        MyRequestParams params = new MyRequestParams();
        NetWorkToolsClient.postObjWithJson("data/interaction/sysconf_data/getSysConfs", params, simpleJsonHandler);
    }

    /**
     * 方法名：getBarrageStateConf
     * 方法描述：接口业务：根据教学安排ID、课表ID、班级ID和学校编码 查询是否允许使用弹幕
     *
     * @param arrangementId 教学安排ID
     * @param calendarId  课表ID
     * @param classId  班级ID
     * @param simpleJsonHandler  回调
     */
    public void getBarrageStateConf(String arrangementId, String calendarId,String classId, MyHttpResponseHandler simpleJsonHandler){
        MyRequestParams params = new MyRequestParams();
        params.put("arrangementId",arrangementId);
        params.put("calendarId",calendarId);
        params.put("classId",classId);
        // collegeId comes from AppConfig.getCollegeCode() here. getLastClick and
        // addOrUpdateLastClick read it from AccountHelper.getUser().getCollegeId() instead.
        params.put("collegeId",AppConfig.getCollegeCode());
        params.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson("data/learning/learning-bullet-record/getStatus", params, simpleJsonHandler);
    }

    /**
     * 方法名：getLastClick
     * 方法描述：获取学生最后学习课程
     *
     * @param arrangementId  教学安排ID
     * @param simpleJsonHandler 回调
     */
    public void getLastClick(String arrangementId, MyHttpResponseHandler simpleJsonHandler) {
        MyRequestParams params = new MyRequestParams();
        params.put("arrangeId",arrangementId);
        // Both college and user come from the stored account, so only the arrangement ID is chosen
        // by the caller.
        params.put("collegeId", AccountHelper.getUser().getCollegeId());
        params.put("userId",AccountHelper.getUser().getUserId());
        NetWorkToolsClient.get("data/learning/learning-last-click/getLastClick", params, simpleJsonHandler);
    }

    /**
     * Forwards arrangeId, calendarId, clickId and id as given. The college and user are added from
     * the stored account, the same way getLastClick sends them.
     */
    public void addOrUpdateLastClick(String arrangeId, String calendarId, String clickId, String id, MyHttpResponseHandler simpleJsonHandler) {
        MyRequestParams params = new MyRequestParams();
        params.put("arrangeId",arrangeId);
        params.put("calendarId",calendarId);
        params.put("clickId",clickId);
        params.put("id",id);
        params.put("collegeId", AccountHelper.getUser().getCollegeId());
        params.put("userId",AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson("data/learning/learning-last-click/addOrUpdate", params, simpleJsonHandler);
    }

    /**
     * 方法名：getWxMobileLogin
     * 方法描述：扫码登陆
     * @param openId  微信openId
     * @param simpleJsonHandler 回调
     */
    public void getWxMobileLogin(String openId, StringCallback simpleJsonHandler) {
        Map map = new HashMap();
        map.put("openId",openId);
        // A raw Map is sent through getWithStringCallBack, the same send method getM3u8Video uses
        // with a MyRequestParams.
        NetWorkToolsClient.getWithStringCallBack("data/user/wechat/mobileLogin", map, simpleJsonHandler);
    }

    /**
     * 方法名：getWxMobileBind
     * 方法描述：绑定微信
     * @param openId  微信openId
     * @param simpleJsonHandler 回调
     */
    public void getWxMobileBind(String openId,String loginCode,String password,String collegeId, StringCallback simpleJsonHandler) {
        Map map = new HashMap();
        map.put("openId", openId);
        map.put("loginCode", loginCode);
        //密码，aes加密
        String key = "AES_KEY_16_BYTES";
        // The encrypted password goes under key password, not p as in getLogin.
        String pwd = EncryptUtil.aesEncrypt(password, key); //加密后的口令
        map.put("password", pwd);
        map.put("collegeId", collegeId);
        NetWorkToolsClient.postObjWithJson("data/user/wechat/bind", map, simpleJsonHandler);
    }

    /**
     * 方法名：getWxMobileBindNoPwd
     * 方法描述：扫码/无密登陆
     * @param openId  微信openId
     * @param loginCode 登录统一编号
     * @param simpleJsonHandler 回调
     */
    public void getWxMobileBindNoPwd(String openId,String loginCode,String collegeId, StringCallback simpleJsonHandler) {
        // Same bind path as getWxMobileBind, but the map has no password key at all.
        Map map = new HashMap();
        map.put("openId", openId);
        map.put("loginCode", loginCode);

        map.put("collegeId", collegeId);
        NetWorkToolsClient.postObjWithJson("data/user/wechat/bind", map, simpleJsonHandler);
    }
    /**
     * 方法名：unBindWx
     * 方法描述：解绑
     *
     * @param openId  微信openId
     * @param simpleJsonHandler 回调
     */
    public void unBindWx(String openId, String loginCode, String password, String collegeId, StringCallback simpleJsonHandler) {
        Map map = new HashMap();
        map.put("openId", openId);
        map.put("loginCode", loginCode);
        //密码，aes加密
        String key = "AES_KEY_16_BYTES";
        // unBindWx builds the same four-key map as getWxMobileBind, with the password encrypted
        // the same way, and only the path differs.
        String pwd = EncryptUtil.aesEncrypt(password, key); //加密后的口令
        map.put("password", pwd);
        map.put("collegeId", collegeId);
        NetWorkToolsClient.postObjWithJson("data/user/wechat/unBind", map, simpleJsonHandler);
    }

    /**
     * 方法名：verifyUserMail
     * 方法描述：验证邮件
     *
     * @param email   邮箱
     * @param handler 回调
     */
    public void verifyUserMail(String email, String type, StringCallback handler) {
        Map map = new HashMap();
        map.put("email", email);
        // The type argument is sent under teachingType.
        map.put("teachingType",type);
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/verifyUserMail", map, handler);
    }


    /**
     * Same path as verifyUserMail, plus password, collegeId from AppConfig and userId from the
     * stored account. The password is put in as passed in; this method does not call EncryptUtil.
     */
    public void verifyUserMailByPwd(String email, String type,String password, StringCallback handler) {
        Map map = new HashMap();
        map.put("password", password);
        map.put("email", email);
        map.put("teachingType",type);
        map.put("collegeId", AppConfig.getCollegeCode());
        map.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/verifyUserMail", map, handler);
    }

    /**
     * Uses plain post with a raw Map. sendMailValid then sends the same email key to the valid
     * path.
     */
    public void sendMail(String email,StringCallback handler){
        Map map = new HashMap();
        map.put("email",email);
        NetWorkToolsClient.post("biz/user/sendMail/sendMail", map,handler);
    }

    public void sendMailValid(String email ,String code,StringCallback handler) {
        Map map = new HashMap();
        map.put("email", email);
        // The emailed code is sent under smsCode, the same key getValidSms uses for SMS codes.
        map.put("smsCode", code);
        NetWorkToolsClient.post("biz/user/sendMail/valid", map, handler);
    }


    /**
     * 方法名：fixUserMail
     * 方法描述：邮箱绑定
     *
     * @param email    邮箱
     * @param userId   UserId
     * @param collegeId CollegeId
     * @param handler  回调
     */
    public void fixUserMail(String email, String userId,String collegeId, StringCallback handler) {
        // All three values are taken from the arguments, not from AccountHelper.
        Map map = new HashMap();
        map.put("email", email);
        map.put("userId", userId);
        map.put("collegeId", collegeId);
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/fixUserMail", map, handler);
    }

    public void resetPwd(String email,String newPassword,StringCallback handler) {
        Map map = new HashMap();
        map.put("email", email);
        //密码，aes加密
        String key = "AES_KEY_16_BYTES";
        // The new password is encrypted with the shared key and sent through plain post, not a
        // JSON variant.
        String pwd = EncryptUtil.aesEncrypt(newPassword, key); //加密后的口令
        map.put("password", pwd);
        NetWorkToolsClient.post("biz/user/sendMail/resetPwd", map, handler);
    }

    /**
     * 方法名：getVersion
     * 方法描述：获取最新版本号
     *
     * @param handler  回调
     */
    public void getVersion(StringCallback handler) {
        Map map = new HashMap();
        // versionType is the fixed string "1". versionCode carries the version name string that
        // UIHelper.getVersionName reads from the application context.
        map.put("versionType", "1");
        map.put("versionCode", UIHelper.getVersionName(MyApplication.getContext()));
        NetWorkToolsClient.postObjWithJson("data/basic/app_version/getAppVersionInfo", map, handler);
    }

    /**
     * 方法名：getPublishCourseSet
     * 方法描述：发布设置 页面展示
     *
     * @param arrangementId  arrangementId
     * @param userId   userId
     * @param handler  回调
     */
    public void getPublishCourseSet(String arrangementId, String userId,StringCallback handler) {
        Map map = new HashMap();
        map.put("arrangeId", arrangementId);
        // The userId argument is sent under teacherId.
        map.put("teacherId", userId);
        NetWorkToolsClient.getWithStringCallBack("data/learning/learning-course-publish/getPublishCourseSet", map, handler);
    }

    /**
     * 方法名：saveStuQuestionStudy
     * 方法描述：添加答案
     */
    public void saveStuQuestionStudy(List<VideoRequestBean> videoRequestBean, StringCallback stringCallback) {

        // The whole list is passed as the request object, so the body is the list of
        // VideoRequestBean items.
        NetWorkToolsClient.postObjWithJson("data/learning/learning-video-question-study/saveStuQuestionStudy", videoRequestBean, stringCallback);
    }

}
