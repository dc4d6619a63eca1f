/*
 * Shows the user's courses for the current or a past term, filtered by the search text, and runs a
 * startup chain of version and notice popups. Every course load goes through SendRequest, which
 * flattens the grouped reply into templist, the list the adapter draws. initView starts
 * SendVersionRequest, which either shows an upgrade dialog whose dismissal requests notices, or
 * requests notices at once. A non-empty notice list opens a dialog whose cancel button reports the
 * shown notice IDs. EventBus registration lasts from initView to onDestroy.
 */
package com.dortaro.se.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.dortaro.se.MyApplication;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseFragment;
import com.dortaro.se.event.OnBarrageChangeEvent;
import com.dortaro.se.module.home.adapter.CourseAdapter;
import com.dortaro.se.module.home.adapter.NoticeAdapter;
import com.dortaro.se.module.home.adapter.PopNoticeAdapter;
import com.dortaro.se.module.home.bean.CourseBean;
import com.dortaro.se.module.home.bean.PopNoticeBean;
import com.dortaro.se.module.home.bean.PopNoticeRequestBean;
import com.dortaro.se.module.home.bean.VersionBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.EmojiInputFilter;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.NetUtil;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.EmptyLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFragment extends BaseFragment {
    private EditText et_course_name;
    private ListView lv_course;
    private EmptyLayout el_course;
    private TextView tv_select_xq;
    private ImageView iv_arrow;
    private LinearLayout ll_title;
    private ImageView iv_search;
    private RefreshLayout refreshLayout;
    private CourseAdapter adapter;
    private CourseBean mbean;
    /**
     * Same list object the adapter was built with, so replies refill it in place and call
     * notifyDataSetChanged rather than replacing it.
     */
    private List<CourseBean.DataDTO.CourseListDTO> templist = new ArrayList<>();
    private CustomPopWindow mcustomPopWindow;
    /**
     * 0 selects the current term and 1 the history term, as set by the two popup options; it is
     * sent with every course request and passed to the adapter.
     */
    private int currentTermType = 0;
    /**
     * Last array parsed by SendNoticeRequest; showNoticesDialog copies it into noticeBeanList,
     * which backs the popup's adapter and supplies the IDs reported on cancel.
     */
    private PopNoticeBean[] popNoticeBeans;
    private List<PopNoticeBean> noticeBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    private NoticeAdapter noticeAdapter;

    @Override
    public void initView() {
        super.initView();
        // Pairs with the unregister in onDestroy; onMessageEvent receives OnBarrageChangeEvent
        // only while registered.
        EventBus.getDefault().register(this);
        et_course_name = view.findViewById(R.id.et_course_name);
        lv_course = view.findViewById(R.id.lv_course);
        tv_select_xq = view.findViewById(R.id.tv_select_xq);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        ll_title = view.findViewById(R.id.ll_title);
        iv_search = view.findViewById(R.id.iv_search);
        el_course = view.findViewById(R.id.el_course);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        adapter = new CourseAdapter(getContext(), templist);
        lv_course.setAdapter(adapter);
        et_course_name.setFilters(new InputFilter[]{new EmojiInputFilter()});
        et_course_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action searches, with the text untrimmed unlike onResume;
                // returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SendRequest(et_course_name.getText().toString(), currentTermType);
                    InputMethodManager imm = (InputMethodManager) mContext.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                            getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendRequest(et_course_name.getText().toString(), currentTermType);
                // The keyboard is hidden only when some view has focus and that view has a window
                // token.
                if (getActivity().getCurrentFocus()!=null&&getActivity().getCurrentFocus().getWindowToken()!=null){ InputMethodManager imm = (InputMethodManager) mContext.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                        getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);}

            }
        });
        tv_select_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopListView();
            }
        });
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopListView();
            }
        });
        // Pull to refresh reruns the current search and term; load more is turned off, so only the
        // refresh gesture triggers a request.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                SendRequest(et_course_name.getText().toString(), currentTermType);
            }

        });
        refreshLayout.setEnableLoadMore(false);
        //请求版本信息
        SendVersionRequest();

    }

    private void SendVersionRequest() {
        NeuNetworkRequest.getThis().getVersion(new StringCallback() {
            // A failed version request does nothing, so in that case no notice request is made
            // either.
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                VersionBean versionBean = CacheManager.parserObjectByJson(response, VersionBean.class);
                // A reply that cannot be parsed, has no versionCode, or whose versionCode equals
                // the app's version name goes straight to the notice request, even if it also
                // flags an upgrade. Otherwise a forced or optional upgrade shows the dialog, and
                // the notice request waits until that dialog is dismissed.
                if (versionBean == null || versionBean.getVersionCode() == null || versionBean.getVersionCode().equals(UIHelper.getVersionName(MyApplication.getContext()))) {
                    SendNoticeRequest();
                    return;
                }
                if(versionBean.isNeedForceUpgrade()) {
                    showVersionDialog(versionBean);
                    return;
                }
                if(versionBean.isNeedUpgrade()) {
                    showVersionDialog(versionBean);
                }else{
                    SendNoticeRequest();
                    return;
                }
            }

        });
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the list with the trimmed
        // search text and the chosen term.
        SendRequest(et_course_name.getText().toString().trim(), currentTermType);
    }

    /**
     * Shows the progress dialog, which both callbacks close.
     */
    public void SendRequest(String courseName, int termType) {
        showProgressDialog();
        NeuNetworkRequest.getThis().getCourse(courseName, termType, new MyHttpResponseHandler() {


            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                // Both refresh states are ended on success and on failure, so the header stops
                // whichever gesture started the load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mbean = CacheManager.parserObjectByJson(response, CourseBean.class);
                // An unreadable answer, no groups, or an empty list, clears the shown courses and
                // shows the empty message with error type 1.
                if (mbean == null || mbean.getData() == null || mbean.getData().size() == 0) {
                    templist.clear();
                    adapter.notifyDataSetChanged();
                    el_course.setErrorType(1);
                    el_course.setErrorMessage("暂无课程");
                } else {
                    el_course.setErrorType(4);
                    templist.clear();
                    // Each group's courseList is appended in order, so groups of 3 and 2 courses
                    // give one list of 5 rows.
                    for (CourseBean.DataDTO temp : mbean.getData()) {
                        templist.addAll(temp.getCourseList());
                    }
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // templist is left as it was, so the rows from the last successful load stay
                // visible after a failed request.
                super.onError(call, e, id);
                Logger.i("lrcourse",e.toString());
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                NetUtil.getNetWorkStart(getApplication());
                closeProgressDialog();
            }
        });
    }

    public void LoadData(String account) {

    }

    private void showPopListView() {
        // A new popup is built on each open. handleListView wires the options before the builder
        // creates the window and stores it in mcustomPopWindow, which the option clicks check
        // before acting.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_course_xq, null);
        AutoUtils.auto(contentView);
        handleListView(contentView);
        mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(ll_title);
    }

    private void handleListView(View view) {
        TextView tv_course_current = view.findViewById(R.id.tv_course_current);
        TextView tv_course_history = view.findViewById(R.id.tv_course_history);
        // The option matching currentTermType gets the blue highlight and the other the dark plain
        // color, so reopening the popup shows the active choice.
        if (currentTermType == 0) {
            tv_course_history.setTextColor(Color.parseColor("#363636"));
            tv_course_current.setTextColor(Color.parseColor("#2C5AFA"));
        } else {
            tv_course_history.setTextColor(Color.parseColor("#2C5AFA"));
            tv_course_current.setTextColor(Color.parseColor("#363636"));
        }
        tv_course_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcustomPopWindow != null) {
                    tv_select_xq.setText("当前学期");
                    currentTermType = 0;
                    // The adapter gets the new term before the request, so rows from the new reply
                    // are drawn for that term; the popup closes after the request starts.
                    adapter.setType(currentTermType);
                    SendRequest("" + et_course_name.getText().toString(), currentTermType);
                    mcustomPopWindow.dissmiss();
                }
            }
        });
        tv_course_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcustomPopWindow != null) {
                    currentTermType = 1;
                    adapter.setType(currentTermType);
                    tv_select_xq.setText("历史学期");
                    SendRequest("" + et_course_name.getText().toString(), currentTermType);
                    mcustomPopWindow.dissmiss();
                }
            }
        });

    }

    public void SendNoticeRequest() {
        NeuNetworkRequest.getThis().getValidityNotice(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                Gson gson = new Gson();
                // A reply starting with { is an object rather than the expected array and is
                // ignored. Anything else is parsed as a PopNoticeBean array, and a non-empty one
                // opens the notice dialog.
                if (response.startsWith("{")) return;
                popNoticeBeans = gson.fromJson(response, PopNoticeBean[].class);
                if (popNoticeBeans.length > 0) {
                    showNoticesDialog();
                } else {
                    return;
                }


            }

        });


    }

    public void showVersionDialog(VersionBean versionBean) {
        final View headview = View.inflate(getContext(), R.layout.dialog_version, null);
        AutoUtils.auto(headview);
        TextView tv_msg = headview.findViewById(R.id.tv_msg);
        TextView tv_cancel = headview.findViewById(R.id.tv_cancel);
        TextView tv_update = headview.findViewById(R.id.tv_update);
        TextView tv_line = headview.findViewById(R.id.tv_line);
        // setCancelable(false) keeps back and outside touches from closing the dialog. The dismiss
        // listener then sends the notice request, so notices appear only after the upgrade dialog
        // closes.
        DialogPlus dialog = DialogPlus.newDialog(getContext())
                .setContentHolder(new ViewHolder(headview))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(android.R.color.transparent)
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        SendNoticeRequest();
                    }
                })
                .create();
        // String concatenation turns a null description into the text null instead of failing.
        tv_msg.setText(""+versionBean.getUpdateDesc());
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // For a forced upgrade the cancel button and its divider are hidden, leaving no button
        // that dismisses the dialog, so its dismiss listener never requests notices.
        if (versionBean.isNeedForceUpgrade()) {
            tv_cancel.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        }
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button opens the store page in a new task and leaves this dialog
                // showing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.dortaro.se&g_f=1000047"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });
        dialog.show();
    }

    public void showNoticesDialog() {
        final View headview = View.inflate(getContext(), R.layout.dialog_news, null);
        AutoUtils.auto(headview);
        ListView lv_news = headview.findViewById(R.id.lv_news);
        TextView tv_cancel = headview.findViewById(R.id.tv_cancel);
        noticeBeanList.clear();
        // The shared list is cleared before the copy, so a repeated notice request does not stack
        // old entries.
        noticeBeanList.addAll(Arrays.asList(popNoticeBeans));
        lv_news.setAdapter(new PopNoticeAdapter(getContext(), noticeBeanList));
        headview.setBackgroundColor(Color.parseColor("#EDEEF4"));
        // Width and height are the sizes getPercentWidthSize computes from 700 and 900, so both
        // scale with the screen width.
        DialogPlus dialog = DialogPlus.newDialog(getContext())
                .setContentWidth(AutoUtils.getPercentWidthSize(700))
                .setContentHeight(AutoUtils.getPercentWidthSize(900))
                .setContentHolder(new ViewHolder(headview))
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button reports the notices. It sends the college code, the user's ID
                // and every ID in noticeBeanList, then dismisses the dialog without waiting for
                // the reply.
                PopNoticeRequestBean popNoticeRequestBean = new PopNoticeRequestBean();
                popNoticeRequestBean.setCollegeId(AppConfig.getCollegeCode());
                popNoticeRequestBean.setUserId(AccountHelper.getUser().getUserId());
                List<String> noticesids = new ArrayList<>();
                for (PopNoticeBean temp : noticeBeanList) {
                    noticesids.add(temp.getNoticeId());
                }
                popNoticeRequestBean.setNoticeIds(noticesids);
                sendRequest(popNoticeRequestBean);
                dialog.dismiss();
            }
        });


    }

    public void sendRequest(PopNoticeRequestBean popNoticeRequestBean) {
        NeuNetworkRequest.getThis().addNoticePop(popNoticeRequestBean, new MyHttpResponseHandler() {

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The reply is only logged; failures are left to the base handler.
                Logger.i("lr", response);

            }

            @Override
            public void fail(String string) {
                super.fail(string);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the list and adapter can be
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBarrageChangeEvent event) {
        // Method 1 lowers the notice count of the first course whose ID equals event.data, never
        // below zero, so 3 becomes 2 and 0 stays 0. Method 2 reloads the list, and other values do
        // nothing.
        switch (event.mMethod) {
            case 1:
                for (CourseBean.DataDTO.CourseListDTO temp : templist) {
                    if (temp.getCourseId().equals(event.data)) {
                        if (temp.getNoticeCount() > 0) {
                            temp.setNoticeCount(temp.getNoticeCount() - 1);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 2:
                SendRequest(et_course_name.getText().toString(), currentTermType);
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
