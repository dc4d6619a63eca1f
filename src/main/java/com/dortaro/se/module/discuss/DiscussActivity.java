/*
 * Shows a paged, searchable list of discussion questions for one course and lets the user switch
 * between three question views. onCreate reads the course and arrangement ids. initView wires the
 * refresh layout, search box and title, and initData builds the request parameters and adapter
 * before the first load. Every load goes through sendAllQuestionRequest, which sends the shared
 * allQuestionParam with the current view type, then either replaces or appends to pageDataDTOList
 * and advances currentPage. A refresh restarts at page one; the title popup, a finished deletion
 * in the adapter, a search and a result from the new-discussion screen each trigger one.
 */
package com.dortaro.se.module.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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

import androidx.annotation.NonNull;

import com.example.zhouwei.library.CustomPopWindow;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.module.discuss.adapter.DiscussAdapter;
import com.dortaro.se.module.discuss.bean.DiscussAllQuestionParam;
import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.listener.DisscussListener;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.EmojiInputFilter;
import com.dortaro.se.utils.UIHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DiscussActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private ListView lv_discuss;
    private EditText et_search;
    private ImageView iv_search;
    private List<DiscussQuestionBean.PageDataDTO> pageDataDTOList = new ArrayList<DiscussQuestionBean.PageDataDTO>();
    /**
     * Next page to request, counted from 1; every refresh resets it to 1 and each successful
     * response increments it.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every request; it is also multiplied with currentPage to decide when the
     * last page has arrived.
     */
    private int currentSize = 10;
    /**
     * View types passed to getDiscussInfo through currenttype; the title popup switches between
     * them, and each switch reloads from page one.
     */
    public static final int AllQuestion = 1;
    public static final int MyQuestion = 2;
    public static final int ReplayQuestion = 3;
    private int currenttype = AllQuestion;
    private CustomPopWindow mcustomPopWindow;
    private LinearLayout ll_top;
    private DiscussAdapter discussAdapter;
    /**
     * Request body shared by all loads and only created in initData, so sendAllQuestionRequest
     * must not run before initData.
     */
    private DiscussAllQuestionParam allQuestionParam;
    private DiscussQuestionBean discussQuestionBean;
    private String courseId;
    String arrangementId;

    /**
     * Request code for the new-discussion screen; onActivityResult reloads the list only for this
     * code together with result code 1.
     */
    public final int mRequestCode = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        initTitle("", "全部讨论", "发起讨论");
        // Both ids come from the launching intent and are copied into the request content in
        // initData; a missing extra leaves them null.
        courseId = getIntent().getStringExtra("courseId");
        arrangementId = getIntent().getStringExtra("arrangementId");
        // initView must run first: initData attaches the adapter to lv_discuss, and its first
        // request reads et_search and ends the refreshLayout animation.
        initView();
        initData();
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscussActivity.this, DiscussContentActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("formDicuss", true);
                // Started for a result so that onActivityResult can reload the list when the form
                // returns result code 1.
                startActivityForResult(intent, mRequestCode);
            }
        });
    }

    public void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        lv_discuss = findViewById(R.id.lv_discuss);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        ll_top = findViewById(R.id.ll_top);
        et_search.setFilters(new InputFilter[]{new EmojiInputFilter()});
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh restarts at page one and replaces the list; load-more requests the page
        // held in currentPage and appends it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                sendAllQuestionRequest(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                sendAllQuestionRequest(false);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action searches. Returning false lets the editor still do its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The typed text becomes the question content filter, and the list restarts
                    // from page one.
                    dealRequestParam();
                    sendAllQuestionRequest(true);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopListView();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealRequestParam();
                sendAllQuestionRequest(true);
                // Focus can be null here, so the keyboard is hidden only when a focused view with
                // a window token exists.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    public void initData() {
        // Page number and size start at 1 and 10; later loads change only the page number and the
        // question content.
        allQuestionParam = new DiscussAllQuestionParam();
        allQuestionParam.setPageNo(currentPage);
        allQuestionParam.setPageSize(currentSize);
        DiscussAllQuestionParam.ContentDTO contentDTObean = new DiscussAllQuestionParam.ContentDTO();
        // The class filter and the question text start empty, the college code comes from
        // AppConfig, and the type field is fixed at 0.
        contentDTObean.setClassId("");
        contentDTObean.setCollegeId(AppConfig.getCollegeCode());
        contentDTObean.setCourseId(courseId);
        contentDTObean.setQuestionContent("");
        contentDTObean.setArrangementId(arrangementId);
        contentDTObean.setType(0);

        // The current user's id fills both the user id and the question-user id fields of every
        // request.
        contentDTObean.setUserId(AccountHelper.getUser().getUserId());
        contentDTObean.setQuestionUserId(AccountHelper.getUser().getUserId());
        allQuestionParam.setContent(contentDTObean);
        // Once the adapter reports a finished deletion, the whole list reloads from page one.
        discussAdapter = new DiscussAdapter(this, pageDataDTOList, new DisscussListener() {
            @Override
            public void finishDel() {
                sendAllQuestionRequest(true);
            }
        });
        lv_discuss.setAdapter(discussAdapter);
        // First load. It runs only after the adapter is attached, so the response fills the list
        // that the adapter displays.
        sendAllQuestionRequest(true);

    }

    public void dealRequestParam() {
        // Copies the trimmed search text into the request content. sendAllQuestionRequest makes
        // the same copy, so every load, including pull-to-refresh and load-more, applies whatever
        // is currently typed.
        allQuestionParam.getContent().setQuestionContent(et_search.getText().toString().trim());
    }

    /**
     * Loads one page. With isRefresh true it resets to page one and replaces pageDataDTOList; with
     * false it requests currentPage and appends to the list. The progress dialog stays up until
     * the response or the error arrives.
     */
    public void sendAllQuestionRequest(final boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            allQuestionParam.setPageNo(currentPage);
        }
        allQuestionParam.getContent().setQuestionContent(et_search.getText().toString().trim());
        showProgressDialog();
        NeuNetworkRequest.getThis().getDiscussInfo(allQuestionParam, currenttype, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                if (isRefresh) {
                    // The old items are cleared only when the response arrives, so the previous
                    // list stays visible while the request runs.
                    pageDataDTOList.clear();
                    discussQuestionBean = CacheManager.parserObjectByJson(response, DiscussQuestionBean.class);
                    // A null or empty page adds nothing, but paging still advances below.
                    if (!UIHelper.isNullForList(discussQuestionBean.getPageData()))
                        pageDataDTOList.addAll(discussQuestionBean.getPageData());
                    discussAdapter.notifyDataSetChanged();
                } else {
                    discussQuestionBean = CacheManager.parserObjectByJson(response, DiscussQuestionBean.class);
                    if (!UIHelper.isNullForList(discussQuestionBean.getPageData()))
                        pageDataDTOList.addAll(discussQuestionBean.getPageData());
                }
                // Marks the end once the pages fetched so far cover the total. With size 10 and a
                // total of 25: page 1 gives 10 < 25, page 2 gives 20 < 25, and page 3 gives 30 >=
                // 25, which stops further loading.
                if (currentPage * currentSize >= discussQuestionBean.getTotal()) {
                    refreshLayout.finishRefreshWithNoMoreData();

                }
                // The page number advances after every successful response, so the next load-more
                // asks for the following page; after a refresh it becomes 2.
                currentPage++;
                allQuestionParam.setPageNo(currentPage);
                // Both animations are ended because this handler serves both pull-to-refresh and
                // load-more.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                discussAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressDialog();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void showPopListView() {
        // The popup reuses the pop_notice layout and relabels its three rows as the three
        // discussion views; a new popup is built on every title tap.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_notice, null);
        TextView tv_notice_system = contentView.findViewById(R.id.tv_notice_system);
        TextView tv_notice_course = contentView.findViewById(R.id.tv_notice_course);
        TextView tv_notice_other = contentView.findViewById(R.id.tv_notice_other);
        View v_bottom = contentView.findViewById(R.id.v_bottom);
        AutoUtils.auto(contentView);
        tv_notice_system.setText("全部讨论");
        tv_notice_course.setText("我发起的");
        tv_notice_other.setText("我回复的");
        //处理popWindow 显示内容
        mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(DiscussActivity.this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(ll_top);   //显示PopupWindow

        tv_notice_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row sets the view type and shows its label as the title, then reloads from
                // page one before closing the popup.
                currenttype = AllQuestion;
                tv_title.setText("全部讨论");
                sendAllQuestionRequest(true);
                mcustomPopWindow.dissmiss();
            }
        });
        tv_notice_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currenttype = MyQuestion;
                tv_title.setText("我发起的");
                sendAllQuestionRequest(true);
                mcustomPopWindow.dissmiss();
            }
        });
        tv_notice_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currenttype = ReplayQuestion;
                tv_title.setText("我回复的");
                sendAllQuestionRequest(true);
                mcustomPopWindow.dissmiss();
            }
        });
        // Tapping the area below the rows closes the popup without changing the view.
        v_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mcustomPopWindow.dissmiss();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 1 from the form, the search box is cleared. Because the text is re-read
        // on each request, the reload then sends an empty question filter.
        if (requestCode == mRequestCode && resultCode == 1) {
            et_search.setText("");
            sendAllQuestionRequest(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen; the focus check avoids reading a window
        // token from a missing view.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
