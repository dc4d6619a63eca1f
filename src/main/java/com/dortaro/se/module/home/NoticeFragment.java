/*
 * Lists notices in pages with pull-to-refresh and load-more. A drop-down switches between three
 * notice types, and for two of them the user can switch between unread and read tabs. One
 * NoticeRequestParam object holds all query state (page, size, type, read status, college and
 * user), and the click handlers change it before each SendRequest call. SendRequest(true) restarts
 * from page 1 and replaces the list, while SendRequest(false) appends the next page. After a
 * successful response the page counter advances and is compared with the total to stop further
 * loading, and a mark-all-read call triggers a fresh refresh on success.
 */
package com.dortaro.se.module.home;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseFragment;
import com.dortaro.se.module.home.adapter.NoticeAdapter;
import com.dortaro.se.module.home.bean.NoticeBean;
import com.dortaro.se.module.home.bean.NoticeRequestParam;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.EmptyLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoticeFragment extends BaseFragment {
    private LinearLayout ll_allread;
    private ListView lv_msg;
    private RefreshLayout refreshLayout;
    private NoticeRequestParam noticeRequestParam;
    private NoticeBean noticeBean;
    private NoticeAdapter adapter;

    /**
     * Next page to request; starts at 1 and is incremented only after a successful response.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every request and multiplied by currentPage to decide when the last page
     * has been reached.
     */
    private int currentSize = 10;
    /**
     * Copied into the request only by SendRequest(true), so a type change takes effect on the next
     * refresh, not on load-more.
     */
    private int currenttype = NOTICESYSTYPE;

    /**
     * Values sent as the request's notice type; the drop-down sets one of these three.
     */
    public static final int NOTICESYSTYPE = 1;
    public static final int NOTICECOURSE = 3;
    public static final int NOTICEOTHER = 4;

    /**
     * Rows shown by the list; passed to the adapter once and afterwards only cleared and appended
     * to in place, with each change followed by notifyDataSetChanged.
     */
    private List<NoticeBean.PageDataDTO> mlist = new ArrayList<>();
    /**
     * Type drop-down; created anew on each title tap and dismissed when a request finishes or the
     * bottom area is tapped.
     */
    private CustomPopWindow mcustomPopWindow;
    private LinearLayout ll_top;
    private TextView tv_mtitle;
    private TextView tv_unread;
    private TextView tv_read;
    private View v_read_line;
    private View v_unread_line;
    private RelativeLayout rl_top;
    private EmptyLayout el_notice;
    private LinearLayout ll_empty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    public void initView() {
        super.initView();
        rl_top = view.findViewById(R.id.rl_top);
        ll_allread = view.findViewById(R.id.ll_allread);
        lv_msg = view.findViewById(R.id.lv_msg);
        tv_mtitle = view.findViewById(R.id.tv_mtitle);
        tv_unread = view.findViewById(R.id.tv_unread);
        tv_read = view.findViewById(R.id.tv_read);
        v_unread_line = view.findViewById(R.id.v_unread_line);
        v_read_line = view.findViewById(R.id.v_read_line);
        el_notice = view.findViewById(R.id.el_notice);
        ll_top = view.findViewById(R.id.ll_top);
        // The college code and user id are read from AppConfig and AccountHelper once, when the
        // view is built, and stay in the param for every later request.
        noticeRequestParam = new NoticeRequestParam();
        noticeRequestParam.setPageNo(currentPage);
        noticeRequestParam.setPageSize(currentSize);
        NoticeRequestParam.ContentDTO contentDTO = new NoticeRequestParam.ContentDTO();
        contentDTO.setCollegeId(AppConfig.getCollegeCode());
        contentDTO.setNoticeType(currenttype);
        contentDTO.setReadStatus(1);
        contentDTO.setUserId(AccountHelper.getUser().getUserId());
        noticeRequestParam.setContent(contentDTO);

        // This overrides the read status of 1 set while building the param; the first load asks
        // for unread course notices, and type 3 is applied by SendRequest(true) over the 1 set
        // above.
        noticeRequestParam.getContent().setReadStatus(0);
        rl_top.setVisibility(View.VISIBLE);
        currenttype = NOTICECOURSE;
        currentPage = 1;
        tv_mtitle.setText("课程公告");

        // Starts on the unread tab, matching the read status 0 set above.
        dealReadState(false);
        tv_mtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopListView();
            }
        });
        ll_allread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks all notices of the signed-in user as read; the list reloads only if that
                // call succeeds.
                updAllReadStatusRequest(AccountHelper.getUser().getUserId());
            }
        });
        // The adapter receives the same request param object that the handlers here keep changing.
        adapter = new NoticeAdapter(getContext(), mlist, noticeRequestParam);
        lv_msg.setAdapter(adapter);
        tv_unread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab sets the read status first and then refreshes, so the new status goes
                // out with page 1; dealReadState then restyles the tabs.
                noticeRequestParam.getContent().setReadStatus(0);
                SendRequest(true);
                dealReadState(false);
            }
        });
        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeRequestParam.getContent().setReadStatus(1);
                SendRequest(true);
                dealReadState(true);
            }
        });
    }

    public void LoadData(String response) {

    }

    @Override
    public void initData() {
        super.initData();
        // SendRequest uses refreshLayout, which is only looked up here, so requests can work only
        // after initData has run.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                SendRequest(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                SendRequest(false);
            }
        });
        // The first load uses the course type and unread status set up in initView.
        SendRequest(true);
    }


    public void SendRequest(boolean refresh) {
        // A refresh resets paging to page 1, reapplies the current type and re-enables load-more,
        // which an earlier last page may have turned off.
        if (refresh) {
            currentPage = 1;
            noticeRequestParam.setPageNo(currentPage);
            noticeRequestParam.getContent().setNoticeType(currenttype);
            refreshLayout.setNoMoreData(false);
        }
        showProgressDialog();
        NeuNetworkRequest.getThis().getNotices(noticeRequestParam, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                noticeBean = CacheManager.parserObjectByJson(response, NoticeBean.class);
                // The drop-down, if one was created, is dismissed on every outcome, so a choice
                // made in it closes the menu once its request returns.
                if (mcustomPopWindow != null) {
                    mcustomPopWindow.dissmiss();
                }
                // An unparsable body or missing page data shows a retry toast and ends both
                // spinners without touching the list or the page counter.
                if (noticeBean == null || noticeBean.getPageData() == null) {
                    UIHelper.showToast("请重试");
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    closeProgressDialog();
                    return;
                }
                if (!refresh) {
                    //加载更多
                    if (noticeBean.getPageData().size() > 0) {
                        mlist.addAll(noticeBean.getPageData());
                    }
                } else {
                    //刷新
                    mlist.clear();
                    if (noticeBean.getPageData().size() > 0) {
                        mlist.addAll(noticeBean.getPageData());
                    }
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();    //完成加载更多
                refreshLayout.finishRefresh();     //完成刷新
                closeProgressDialog();

                // Stops loading once the fetched pages cover the total: with size 10 and total 25,
                // page 1 gives 10 < 25, page 2 gives 20 < 25, and page 3 gives 30 >= 25, so no
                // more data is set.
                if (currentPage * currentSize >= noticeBean.getTotal()) {
                    refreshLayout.finishRefreshWithNoMoreData();
                }
                // The empty state depends on the whole accumulated list, not on this page, so an
                // empty load-more page keeps the rows already shown.
                if (mlist.size() > 0) {
                    el_notice.setErrorType(4);
                } else {
                    el_notice.setErrorType(1);
                    el_notice.setErrorMessage("暂无消息");
                }
                // Advanced after the total check, so the request param already holds the page the
                // next load-more will ask for.
                currentPage++;
                noticeRequestParam.setPageNo(currentPage);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The page is not advanced, so the next load-more asks for the same page again.
                noticeRequestParam.setPageNo(currentPage);
                if (mcustomPopWindow != null) {
                    mcustomPopWindow.dissmiss();
                }
                refreshLayout.finishLoadMore();    //完成加载更多
                refreshLayout.finishRefresh();     //完成刷新
                closeProgressDialog();
            }
        });
    }

    /**
     * Builds a new drop-down every time the title is tapped and shows it under ll_top at full
     * width; each option sets the type and read status and then refreshes.
     */
    private void showPopListView() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_notice, null);
        TextView tv_notice_system = popView.findViewById(R.id.tv_notice_system);
        TextView tv_notice_course = popView.findViewById(R.id.tv_notice_course);
        TextView tv_notice_other = popView.findViewById(R.id.tv_notice_other);
        View v = popView.findViewById(R.id.v_bottom);
        AutoUtils.auto(popView);
        //创建并显示popWindow
        mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(popView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(ll_top);
        tv_notice_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System notices hide rl_top and are requested with read status 1, without calling
                // dealReadState.
                rl_top.setVisibility(View.GONE);
                currenttype = NOTICESYSTYPE;
                tv_mtitle.setText("系统公告");
                noticeRequestParam.getContent().setReadStatus(1);
                SendRequest(true);
            }
        });
        tv_notice_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course and warning options both return to the unread view: read status 0,
                // rl_top shown and the unread tab styled before the refresh.
                noticeRequestParam.getContent().setReadStatus(0);
                rl_top.setVisibility(View.VISIBLE);
                currenttype = NOTICECOURSE;
                currentPage = 1;
                tv_mtitle.setText("课程公告");
                dealReadState(false);
                SendRequest(true);
            }
        });
        tv_notice_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeRequestParam.getContent().setReadStatus(0);
                currenttype = NOTICEOTHER;
                currentPage = 1;
                rl_top.setVisibility(View.VISIBLE);
                tv_mtitle.setText("预警消息");
                dealReadState(false);
                SendRequest(true);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcustomPopWindow != null) {
                    mcustomPopWindow.dissmiss();
                }
            }
        });
    }

    /**
     * Highlights the chosen tab's text and shows its underline; the mark-all-read button appears
     * only on the unread tab.
     */
    public void dealReadState(Boolean isRead) {
        if (isRead) {
            ll_allread.setVisibility(View.GONE);
            tv_read.setTextColor(Color.parseColor("#3872f5"));
            tv_unread.setTextColor(Color.parseColor("#908f8f"));
            v_unread_line.setVisibility(View.GONE);
            v_read_line.setVisibility(View.VISIBLE);
        } else {
            ll_allread.setVisibility(View.VISIBLE);
            tv_read.setTextColor(Color.parseColor("#908f8f"));
            tv_unread.setTextColor(Color.parseColor("#3872f5"));
            v_unread_line.setVisibility(View.VISIBLE);
            v_read_line.setVisibility(View.GONE);
        }
    }

    /**
     * Only the success path refreshes the list from page 1; fail and onError just call the base
     * handler, so the list stays as it was.
     */
    public void updAllReadStatusRequest(String userId) {
        NeuNetworkRequest.getThis().updAllReadStatus(userId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr", response);
                SendRequest(true);
            }

            @Override
            public void fail(String message) {
                super.fail(message);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }
}
