/*
 * Course detail screen that lists calendar entries through a CourseInfoAdapter and opens an
 * interaction dialog, a live page or the discussion page from them. Loading is a strict chain in
 * which each step starts from the previous response: the package id, then the package validity
 * (which sets AppConfig.NeuIconState), then the calendar list, then the last clicked entry, which
 * gets expanded. The progress dialog shown in onCreate closes on an error in any of the first
 * three steps, or when the calendar reply arrives. lastClickId is shared between reading and
 * recording clicks.
 */
package com.dortaro.se.module.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.module.course.adapter.CourseInfoAdapter;
import com.dortaro.se.module.course.bean.CourseInfoBean;
import com.dortaro.se.module.course.bean.LastClickBean;
import com.dortaro.se.module.course.bean.PackageBean;
import com.dortaro.se.module.course.bean.ValidDateBean;
import com.dortaro.se.module.course.inter.CourseClickCallBack;
import com.dortaro.se.module.course.inter.OnLineClickCallBack;
import com.dortaro.se.module.discuss.DiscussActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 课程详情：教学日历，展开的日历项里是它的资源
 */
public class CourseInfoActivity extends BaseActivity {

    private ListView lv_course_info;
    private CourseInfoAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<CourseInfoBean.DataDTO> mlist = new ArrayList<>();
    private String teachId;
    private String classID;
    private String teacherId;
    private String courseId;
    private int teachingType;
    /**
     * Empty until the server returns a last-click id; the current value is sent with each new
     * click record.
     */
    private String lastClickId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_info);
        // Must run before tv_right is used below; the non-empty right text makes the discussion
        // button visible.
        initTitle("", getIntent().getStringExtra("courseName"), "讨论");
        teachId = getIntent().getStringExtra("teachId");
        classID = getIntent().getStringExtra("classID");
        teacherId = getIntent().getStringExtra("teacherId");
        courseId = getIntent().getStringExtra("courseId");
        teachingType = getIntent().getIntExtra("teachingType", 0);
        lv_course_info = findViewById(R.id.lv_course_info);
        // Intent extras go straight to the adapter; a missing int extra becomes 0.
        adapter = new CourseInfoAdapter(this, classID, AccountHelper.getUser().getUserId(), mlist,
                getIntent().getStringExtra("termId"), teachId, getIntent().getIntExtra("type", 0), teacherId,
                getIntent().getStringExtra("collegeId"), courseId);
        adapter.setCourseClickCallBack(new CourseClickCallBack() {
            @Override
            public void callBack(CourseInfoBean.DataDTO bean) {
                // The click is recorded first; the interaction list opens only for entries whose
                // showItem flag is set.
                sendLastClickRequest(bean);
                if (bean.isShowItem()) {
                    new InteractDialog(CourseInfoActivity.this, classID).show(bean);
                }
            }
        });
        adapter.setOnLineClickListener(new OnLineClickCallBack() {
            @Override
            public void callBack(String data) {
                // The string from the adapter is loaded as the page address under a fixed title.
                Intent intent = new Intent(CourseInfoActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", data);
                intent.putExtra("title", "直播课堂");
                startActivity(intent);
            }
        });
        lv_course_info.setAdapter(adapter);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseInfoActivity.this, DiscussActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("arrangementId", teachId);
                startActivity(intent);
            }
        });
        // Reset to 0 so a state left by a previously opened course is not used before this
        // course's validity is known.
        AppConfig.NeuIconState = 0;
        showProgressDialog();
        sendPackRequest();
    }

    /**
     * 资源包是否过期：查清之后才查日历，资源出现前 NeuIconState 已定
     */
    private void sendPackRequest() {
        NeuNetworkRequest.getThis().getPackId(courseId, teachId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                PackageBean bean = CacheManager.parserObjectByJson(response, PackageBean.class);
                // A missing or unparsable reply still continues the chain, with an empty package
                // id.
                sendValidRequest(bean == null ? "" : bean.getData());
            }

            // An error here ends the chain, so no calendar is loaded.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
            }
        });
    }

    private void sendValidRequest(String packageId) {
        // A plain StringCallback is used, so MyHttpResponseHandler's overrides do not run for this
        // call.
        NeuNetworkRequest.getThis().getValidDate(courseId, teachId, packageId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                closeProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("lr", response);
                ValidDateBean bean = CacheManager.parserObjectByJson(response, ValidDateBean.class);
                // Without data, NeuIconState stays 0. Otherwise an expired package gives 2 and a
                // valid one gives 1.
                if (bean != null && bean.getData() != null) {
                    AppConfig.NeuIconState = bean.getData().isExpired() ? 2 : 1;
                }
                // Called even when the validity reply is empty, so the calendar still loads.
                sendCalendarRequest();
            }
        });
    }

    private void sendCalendarRequest() {
        NeuNetworkRequest.getThis().getLearnCalendar(teachId, teachingType, teacherId, classID, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Closed before parsing, so an empty reply also stops the spinner.
                closeProgressDialog();
                CourseInfoBean bean = CacheManager.parserObjectByJson(response, CourseInfoBean.class);
                if (bean == null || bean.getData() == null) {
                    // An empty reply keeps the current list and skips the last-click lookup.
                    return;
                }
                mlist.clear();
                mlist.addAll(bean.getData());
                adapter.notifyDataSetChanged();
                // Runs only after the list is filled, so the last clicked entry can be found in
                // it.
                getLastClickRequest();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
            }
        });
    }

    private void getLastClickRequest() {
        NeuNetworkRequest.getThis().getLastClick(teachId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LastClickBean bean = CacheManager.parserObjectByJson(response, LastClickBean.class);
                // A reply without data leaves lastClickId unchanged and expands nothing.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                lastClickId = bean.getData().getId();
                // Only the first entry whose calendar id matches is expanded; with no match,
                // nothing is.
                for (CourseInfoBean.DataDTO temp : mlist) {
                    if (temp.getCalendarId().equals(bean.getData().getCalendarId())) {
                        adapter.showItem(temp);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sends the entry's arrange id and calendar id with the current lastClickId, then keeps the
     * returned id so the next click sends it. It runs independently of the interaction dialog
     * opened by the caller.
     */
    private void sendLastClickRequest(CourseInfoBean.DataDTO bean) {
        NeuNetworkRequest.getThis().addOrUpdateLastClick(bean.getArrangeId(), bean.getCalendarId(), bean.getCalendarId(),
                lastClickId, new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // This local holds the reply and shadows the clicked entry.
                        LastClickBean bean = CacheManager.parserObjectByJson(response, LastClickBean.class);
                        if (bean != null && bean.getData() != null) {
                            lastClickId = bean.getData().getId();
                        }
                    }
                });
    }
}
