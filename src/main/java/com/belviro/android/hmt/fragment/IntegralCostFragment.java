/*
 * Lists integral cost history in a RecyclerView, loading it page by page from getDescHistory.do.
 * initData posts one page request; on success the page is parsed with Gson and appended to the
 * shared list, and the adapter is notified on the UI thread. The scroll listener calls initData
 * again when scrolling stops on the last row, but only if the previous page was full and no
 * request is in flight. currentPage, hasMore and loading are the state shared between the request
 * callback and the listener.
 */
package com.belviro.android.hmt.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.adapter.IntegralCostAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.IntegralCostEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IntegralCostFragment extends BaseFragment {

    /**
     * Given to the adapter once, and pages are appended to it in place; replacing it would leave
     * the adapter showing the old list.
     */
    private List<IntegralCostEntity.ResInfoBean.LogUserIntegral> list = new ArrayList<>();

    private RecyclerView recyclerView;
    private IntegralCostAdapter integralCostAdapter;
    private String url = MyApplication.LOGIN_HOST + "/integral/getDescHistory.do";

    /**
     * Starts true so the first scroll to the end can load more.
     */
    private boolean hasMore = true;
    /**
     * Blocks overlapping requests while one is in flight.
     */
    private boolean loading = false;
    /**
     * Page number of the next page to fetch, starting at 1; it advances only in onSuccess.
     */
    private int currentPage = 1;
    private final int pageSize = 15;


    @Override
    public View initViews() {
        View view = View.inflate(mActivity, R.layout.item_integral_cose, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_cost_recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        integralCostAdapter = new IntegralCostAdapter(mActivity, list);
        recyclerView.setAdapter(integralCostAdapter);

        recyclerView.addOnScrollListener(new OnIntegralCostScrollListener());
        return view;
    }


    @Override
    public void initData() {
        RequestParams params = new RequestParams(url);
        // Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
        params.setConnectTimeout(10 * 60 * 1000);
        //设置为multipart/form-data格式
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        // Both values are sent as strings, for example "1" and "15" on the first request.
        params.addBodyParameter("currentPage", "" + currentPage);
        params.addBodyParameter("pageSize", "" + pageSize);

        // SSOID is added only when a ticket key exists; otherwise the request goes out without it.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        params.setConnectTimeout(10 * 60 * 1000);
        // Set before posting so that a scroll during the request cannot start a second one;
        // onFinished clears it.
        loading = true;
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Advanced before parsing, so the next request asks for the following page even if
                // the parsing below throws.
                currentPage++;
                // Date fields in the response are read in the yyyy-MM-dd HH:mm:ss form.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                IntegralCostEntity integralCostEntity = gson.fromJson(result,IntegralCostEntity.class);

                List<IntegralCostEntity.ResInfoBean.LogUserIntegral> listForData = integralCostEntity.getResInfo().getList();

                // A short page ends paging: 15 rows leave hasMore true, while 9 rows set it false.
                // A last page of exactly 15 rows costs one more request, which comes back short or
                // empty.
                hasMore = listForData.size() == pageSize;

                // Appended before the notify is posted, so the adapter sees the new rows when it
                // redraws.
                list.addAll(listForData);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        integralCostAdapter.notifyDataSetChanged();
                    }
                });
            }

            // Only prints the stack trace; currentPage is unchanged, so the same page is asked for
            // on the next qualifying scroll.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //连接服务器失败
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, re-enabling the scroll trigger.
                loading = false;
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }


            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });

    }

    private class OnIntegralCostScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast holds because initViews installs a LinearLayoutManager.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            // Example: with 15 rows loaded, stopping with row 14 as the last visible one fetches
            // page 2 if hasMore is true and nothing is loading. Only the idle state is checked, so
            // a fling that stops short of the last row loads nothing.
            if(newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem == list.size()-1
                    && hasMore
                    && !loading) {

                initData();

            }

        }

    }
}
