/*
 * Shows pay notices fetched page by page from the server, plus notices pushed through EventBus.
 * onCreate binds views, registers for events, cancels one notification and calls init. init sets
 * the list up for pull-to-refresh only and requests the first page. Each pull asks for the next
 * page; a non-empty page is reversed and placed ahead of the existing rows, while pushed notices
 * are appended at the end. The list and its adapter share one List, which ensureListAdapter
 * creates on first use.
 */
package com.belviro.android.hmt.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.EventBusUtils;
import com.belviro.android.common.view.XListUpLoadView;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.adapter.FirstPayNoticeAdapter;
import com.belviro.android.hmt.entity.FirstCloudPayNoticesEntity;
import com.belviro.android.hmt.entity.FirstCloudResEntity;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumNewestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstCloudPayActivity extends BaseActivity implements XListView.IXListViewListener {
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.xlist_refund)
    XListUpLoadView mListView;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.fragment_Iv)
    ImageView fragmentIv;
    @BindView(R.id.tween_Iv)
    ImageView tweenIv;
    @BindView(R.id.top_iv_right)
    ImageView topIvRight;
    @BindView(R.id.top_tv_right)
    TextView topTvRight;
    /**
     * Endpoint for the paged notice request, built once from the application host.
     */
    private final String url = MyApplication.HMT_HOST + "/pay_notice/get.do";
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page arrives, so a
     * failed request retries the same page.
     */
    int currentPage = 1;
    private FirstPayNoticeAdapter payNoticeAdapter;
    private Context mContext;
    private List<FirstCloudPayNoticesEntity> mList;
    /**
     * True while a pull-to-refresh request is pending. It stops onRefresh from firing a second
     * request and tells the callbacks to stop the refresh indicator.
     */
    private boolean isRefreshing = false;
    private NotificationManager notificationManager;

    @OnClick({R.id.ly_back})
    public void onClick() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_notice);
        ButterKnife.bind(this);
        // Registration must come before any NewestFirstNotifyEvent is posted, or onReceiveMsg will
        // not be called; onDestroy undoes it.
        EventBusUtils.getInstance().register(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears any notification shown under id 978 when this screen opens.
        notificationManager.cancel(978);
        mContext = this;
        init();


    }

    private void init() {
        topTv.setText("首云支付");
        topIvRight.setVisibility(View.GONE);
        // Only pull-down is wired, and it inserts further pages above the current rows; load-more
        // stays off, matching the empty onLoadMore.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);

        initData();


    }

    private void initData() {
        showLoadingPop("");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage + "");
        // Page size is fixed at 15, and currentPage is sent as text.
        params.put("pageSize", "15");
        HttpManager.getInstance().post(url, params, new BaseCallBack<FirstCloudResEntity>() {

            @Override
            public void onFailure(int errorNo, Exception e) {
                hindLoadingPop();
                ToastTools.show(mContext, "获取信息失败，请检查网络");
                // The indicator is stopped only when the request came from onRefresh; the first
                // load from init never sets isRefreshing.
                if (isRefreshing) {
                    mListView.stopRefresh();
                    isRefreshing = false;
                }
            }

            @Override
            public void onSuccess(FirstCloudResEntity cloudEntity) {
                hindLoadingPop();
                if (isRefreshing) {
                    mListView.stopRefresh();
                    isRefreshing = false;
                }

                if (cloudEntity != null && cloudEntity.getResInfo() != null
                        && cloudEntity.getResInfo().getFirstCloudyPayNotices() != null
                        && cloudEntity.getResInfo().getFirstCloudyPayNotices().size() != 0) {
                    currentPage++;
                    ensureListAdapter();

                    List<FirstCloudPayNoticesEntity> tempList = cloudEntity.getResInfo().getFirstCloudyPayNotices();
                    // Reversing and then inserting at index 0 puts the page's last element first.
                    // For example, page [a, b, c] placed in front of [x] gives [c, b, a, x].
                    // Reverse changes the list held by the response entity itself.
                    Collections.reverse(tempList);
                    mList.addAll(0, tempList);
                    payNoticeAdapter.notifyDataSetChanged();
                    // Keeps the view near where the user was. With 1 header and 15 new rows the
                    // selection is position 15, the last inserted row, which sits just above the
                    // rows shown before.
                    mListView.setSelection(mListView.getHeaderViewsCount() + tempList.size() - 1);
                } else {
                    ToastTools.show(mContext, "没有更多了！");
                    // An empty or missing page ends paging: pull-to-refresh is switched off, so
                    // this screen makes no further requests.
                    mListView.setPullRefreshEnable(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignores pulls made while a refresh is still pending.
        if (!isRefreshing) {
            isRefreshing = true;
            initData();
        }

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The list and adapter are created on the first non-empty page or live notice. The adapter
     * keeps this same list, so later pages are added to it and followed by a notify call.
     */
    private void ensureListAdapter() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (payNoticeAdapter == null) {
            payNoticeAdapter = new FirstPayNoticeAdapter(mList, mContext);
            mListView.setAdapter(payNoticeAdapter);
        }
    }

    /**
     * Runs on the main thread because it touches the adapter. The pushed notice is converted to a
     * list entity and appended after all paged rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EBChatMsgEvent.NewestFirstNotifyEvent firstNotifyEvent) {
        ensureListAdapter();
        mList.add(NewestLocalEventUtils.firstCloudPayNoticesToEntity(firstNotifyEvent.firstCloudyPayNotice));
        payNoticeAdapter.notifyDataSetChanged();

        // Each notice received here also records 0 as the content for the FIRST_CLOUDY_PAY_NOTICE
        // entry through NewestLocalEventUtils.
        NewestLocalEventUtils.updateNewestTypesContent(EnumNewestType.FIRST_CLOUDY_PAY_NOTICE.name(), 0);
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches a destroyed activity.
        EventBusUtils.getInstance().unRegister(this);
        super.onDestroy();
    }
}
