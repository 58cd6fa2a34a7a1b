/*
 * Shows the signed-in user's log entries in a paged, scrolling list. Each time the fragment
 * becomes visible it reloads from page 1. Scrolling to the bottom while more pages may exist
 * fetches the next page. Each request posts the user id and page number. A successful reply is
 * parsed with Gson and either replaces or extends one shared list, which the adapter displays. The
 * page counter and the hasMore flag are shared by the visibility hook, the scroll listener and the
 * request callbacks.
 */
package com.belviro.android.oa.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.network.Constant;
import com.belviro.android.oa.adapter.LogAdapter;
import com.belviro.android.oa.entity.LogListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 已发日志fragment
 */
public class SentLogFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in initViews and null before it, so initRecyclerView must run after
     * binding.
     */
    @BindView(R.id.rv_sentlog)
    RecyclerView rvSentlog;

    private LogAdapter logAdapter;
    /**
     * Holds every page loaded so far. The adapter is built with this same list, and it is passed
     * to the adapter again after each load.
     */
    List<LogListEntity.ResInfoBean.ListRecorderBean> logList;
    /**
     * One-based page number sent as currentPage. The scroll listener raises it before requesting,
     * and onError lowers it again.
     */
    private int currentPage = 1;
    /**
     * True only when the last reply held exactly 10 entries. A shorter page stops further scroll
     * loading.
     */
    private boolean hasMore;

    @Override
    public View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_sentlog, null);
        // Binding must come first, because initRecyclerView uses rvSentlog and initVariables must
        // create logList before the adapter receives it.
        ButterKnife.bind(this, view);
        initVariables();
        initRecyclerView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible, it resets to the first page so the list is
        // rebuilt from scratch.
        if (getUserVisibleHint()) {
            currentPage = 1;
            requestData();
        }
    }

    private void requestData() {
        RequestParams requestParams = new RequestParams(Constant.GETLOGLIST);
        // 10 * 60 * 1000 = 600000 ms, a ten-minute connect timeout.
        requestParams.setConnectTimeout(10 * 60 * 1000);
        requestParams.setMultipart(true);
        requestParams.addQueryStringParameter("wd", "xUtils");

        requestParams.addBodyParameter("userType", "0");
        requestParams.addBodyParameter("oaId", MyApplication.instance.getOaUser().getId() + "");
        requestParams.addBodyParameter("currentPage", currentPage + "");

        // SSOID is added as a query parameter only when a ticket key exists.
        if (MyApplication.instance.getTicketKey() != null) {
            requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The date format lets Gson parse date fields written as year-month-day
                // hour:minute:second.
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();
                LogListEntity logListEntity = gson.fromJson(result, LogListEntity.class);
                // Only state 0 changes the list. Any other state leaves the list and hasMore as
                // they were.
                if (logListEntity.getState() == 0) {
                    List<LogListEntity.ResInfoBean.ListRecorderBean> page = logListEntity.getResInfo().getListRecorder();
                    // Page 1 replaces the contents and later pages append, so a visibility reload
                    // does not duplicate entries.
                    if (currentPage == 1) {
                        logList.clear();
                    }
                    logList.addAll(page);
                    // For example, a page of 10 leaves loading open, while a page of 7 ends it.
                    hasMore = (page.size() == 10);
                    logAdapter.setDate(logList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the scroll listener's increment so the next scroll retries the same page.
                // Page 1 is never lowered below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initData() {

    }

    private void initVariables() {
        logList = new ArrayList<LogListEntity.ResInfoBean.ListRecorderBean>();
    }

    private void initRecyclerView() {
        rvSentlog.setLayoutManager(new LinearLayoutManager(mActivity));
        logAdapter = new LogAdapter(mActivity, logList, "Type_MYLOG");
        rvSentlog.setAdapter(logAdapter);
        rvSentlog.addOnScrollListener(new MyOnScrollListener());
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // All three must hold. For example, with 10 entries loaded, an idle list showing
            // position 9 and hasMore true requests page 2.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisibleItemPosition == logList.size() - 1)
                    && hasMore) {
                // Incremented before the request, because requestData reads currentPage when it
                // builds the body.
                currentPage++;
                requestData();
            }
        }
    }
}
