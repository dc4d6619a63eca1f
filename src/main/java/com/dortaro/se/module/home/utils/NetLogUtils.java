/*
 * Sends a course-access log request for the given teaching arrangement, college, course and class
 * ids and only writes the server's reply or the error to the log, returning nothing to the caller.
 */
package com.dortaro.se.module.home.utils;

import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.Logger;

import okhttp3.Call;

public class NetLogUtils {
    public static void sendCourseLog(String teachingArrangementId,
                                     String collegeId,
                                     String courseId,
                                     String classId
    ){
        // Fire-and-forget: the call returns at once and neither callback reports back to the
        // caller.
        NeuNetworkRequest.getThis().addCourseLog(teachingArrangementId,collegeId,courseId,classId,new MyHttpResponseHandler(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lrcourse",response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i("lrcourse",e.toString());
            }
        });
    }
}
