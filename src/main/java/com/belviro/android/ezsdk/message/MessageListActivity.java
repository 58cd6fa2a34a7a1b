/*
 * Shows alarm messages in a paged list: each page is fetched from the alarm list API with an
 * xUtils POST, parsed with Gson and passed to MessageListAdapter. onCreate sets the time window
 * and page counters, wires the list and loads page 0. A pull-to-refresh resets pageStart to 0 and
 * sets isRefreshing, so the adapter replaces its rows. Scrolling to the last row loads the next
 * page and appends it. The network callbacks and the UI listeners share pageStart, hasMore,
 * isLoading and isRefreshing.
 */
package com.belviro.android.ezsdk.message;

import com.belviro.android.common.activity.MyApplication;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.ezsdk.bean.MessageListEntity;

import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageListActivity extends AppCompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.rv_msglist)
    RecyclerView rvMsglist;
    @BindView(R.id.srl_msglist)
    SwipeRefreshLayout srlMsglist;


    private MessageListAdapter messageListAdapter;
    //判断是否还有更多数据
    private boolean hasMore;
    //判断数据是否是刷新出来的
    private boolean isRefreshing;
    //判断是否有请求正在进行
    private boolean isLoading;
    //开始时间
    private Calendar mStartTime;
    //结束时间
    private Calendar mEndTime;
    //每页的条数
    int pageSize;
    //页的下标
    int pageStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_message_list);
        ButterKnife.bind(this);
        initVariables();
        initView();
        initData();
    }

    /**
     * Builds a window covering today from 00:00:00 to 23:59:59 in the default time zone; the
     * request later moves the start back by three days.
     */
    private void initVariables() {
        mStartTime = Calendar.getInstance();
        mStartTime.set(Calendar.AM_PM, 0);
        mStartTime.set(mStartTime.get(Calendar.YEAR), mStartTime.get(Calendar.MONTH), mStartTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        mEndTime = Calendar.getInstance();
        mEndTime.set(Calendar.AM_PM, 0);
        mEndTime.set(mEndTime.get(Calendar.YEAR), mEndTime.get(Calendar.MONTH), mEndTime.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

        // Ten items per page; pageStart counts pages from 0 and is sent as it is.
        pageSize = 10;
        pageStart = 0;
    }

    private void initView() {
        rvMsglist.setLayoutManager(new LinearLayoutManager(this));
        messageListAdapter = new MessageListAdapter(this);
        rvMsglist.setAdapter(messageListAdapter);
        rvMsglist.addOnScrollListener(new OnMyScrollListener());
        srlMsglist.setColorSchemeResources(R.color.ez_title_color_exp);
        srlMsglist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srlMsglist.setRefreshing(true);
                // Starting again from page 0 with isRefreshing true makes the adapter clear its
                // rows before adding the new first page.
                pageStart = 0;
                isRefreshing = true;
                initData();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        RequestParams requestParams = new RequestParams(MyApplication.EZ_API_HOST + "/api/lapp/alarm/list");
        requestParams.setMultipart(true);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        // The subtraction runs before the string concatenation, so a number is sent: midnight
        // today minus 259,200,000 ms (three days), e.g. midnight on the 10th becomes midnight on
        // the 7th.
        requestParams.addBodyParameter("startTime", mStartTime.getTimeInMillis() - 1000 * 60 * 60 * 24 * 3 + "");
        requestParams.addBodyParameter("endTime", mEndTime.getTimeInMillis()+"");
        requestParams.addBodyParameter("alarmType", "-1");
        requestParams.addBodyParameter("status", "2");
        requestParams.addBodyParameter("pageStart", pageStart + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");

        // Set before posting and cleared in onFinished, which runs after both success and error,
        // so loads started by scrolling cannot overlap.
        isLoading = true;
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MessageListEntity messageListEntity = gson.fromJson(result, MessageListEntity.class);
                List<MessageListEntity.EZAlarmInfo> data = messageListEntity.getData();
                // Advanced only on success, so after an error the same page is requested again.
                pageStart++;
                // A full page suggests more may follow: 10 items sets hasMore, while 7 clears it
                // and stops further loads on scroll.
                hasMore = data.size() == pageSize;
                // An empty page leaves the adapter unchanged, because setList returns early on an
                // empty list.
                messageListAdapter.setList(data, isRefreshing);
                srlMsglist.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                srlMsglist.setRefreshing(false);
                Toast.makeText(MessageListActivity.this, "加载失败,请检查网络...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                isLoading = false;
            }
        });
    }

    private class OnMyScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // Fires when scrolling settles with the last adapter row visible; getSize counts
            // header rows too, so it matches adapter positions.
            if ((newState == RecyclerView.SCROLL_STATE_IDLE)&&(lastVisibleItemPosition == messageListAdapter.getSize() - 1)) {
                if (hasMore && !isLoading) {
                    // Clearing isRefreshing makes this load append to the existing rows.
                    isRefreshing = false;
                    initData();
                }
            }
        }
    }
}
