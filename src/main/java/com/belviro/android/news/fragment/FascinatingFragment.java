/*
 * Shows a two-column staggered grid of news items for one type, fetched page by page from the
 * server and cached per type. initViews builds the view once, sends a first-page request and shows
 * any cached first page. Replies come back through onReceiveMsg to loadData, which caches first
 * pages and hands each reply to refreshData. refreshData builds the adapter, appends to it or
 * replaces its items. pageNo, refreshState and orderTypeNow are shared by the request code, the
 * listeners and the replies. An EventBus order-change event restarts the list from page 1 with the
 * new order.
 */
package com.belviro.android.news.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.data.event.EBNewsMsgEvent;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.view.LoadMoreRecyclerView;
import com.belviro.android.news.activity.NewInfoCenterActivity;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.adapter.FascAdapter;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * 睿智(美轮美奂)fragment
 */
public class FascinatingFragment extends BaseFragment {

    private LoadMoreRecyclerView rcFasc;
    private static final int START = 0;
    private static final int REFRESH = 1;
    private View mainView;
    /**
     * LOAD shares the value 0 with START, and LOADING shares 1 with REFRESH, so a check against
     * one also matches the other.
     */
    private static final int LOAD = 0;
    private static final int LOADING = 1;
    private static final int GETCAROUSEL = 2;
    /**
     * Load-more guard: set to REFRESH while a page request is in flight and reset to START in
     * onFinished.
     */
    private int refreshState = START;
    private FascAdapter fascAdapter;
    /**
     * Read once when the fragment is constructed, so a later area change isn't picked up unless
     * this public field is set again.
     */
    public String layer = MyApplication.instance.getAreaEntity().getLayer();
    private int pageSize = 14;
    private int pageNo = 1;
    private InformationEntity.Page page;
    private SwipeRefreshLayout refreshLayout;
    private int type;
    private int orderTypeNow = 0;

    @Override
    public View initViews() {
        // The host activity must be a NewInfoCenterActivity, or this cast throws
        // ClassCastException.
        orderTypeNow = ((NewInfoCenterActivity) getActivity()).getOrderTypeNow();
        // 防止重复实例View
        if (mainView == null) {
            mainView = View.inflate(mActivity, R.layout.fragment_fascinating, null);
            rcFasc = (LoadMoreRecyclerView) mainView.findViewById(R.id.rc_fasc);
            refreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh_layout);
            // The first page is requested as REFRESH. initData1 then shows any cached first page
            // straight away, and the server reply replaces it through refreshData afterwards.
            getDateFromServer(REFRESH);
            initData1();
        }
        return mainView;
    }

    public void initData1() {
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rcFasc.setLayoutManager(mLayoutManager);
        rcFasc.setHasFixedSize(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 means the reply is cached and, with status REFRESH,
                // replaces the adapter's items.
                pageNo = 1;
                getDateFromServer(REFRESH);

            }
        });

        // 设置加载监听
        rcFasc.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips a new request while one is in flight, so repeated scroll-to-end events
                // don't fetch the same page twice.
                if (refreshState != REFRESH) {
                    refreshState = REFRESH;
                    getDateFromServer(LOAD);
                }
            }
        });

        // Nothing is shown when no entity is stored for this type; a cached entity also moves
        // pageNo to its page's nextPage through refreshData.
        InformationEntity newsEntity = GloableVarShareprefrence.getNewsEntity(type);
        if (newsEntity != null) refreshData(newsEntity, LOAD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void autoRefresh() {
        try {
            pageNo = 1;
            // The request is sent before the spinner starts. If the view hasn't been built yet,
            // refreshLayout is null, and the resulting exception is caught and printed after the
            // request has already gone out.
            getDateFromServer(REFRESH);
            refreshLayout.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    // 加载数据
    public void getDateFromServer(int status) {

        String paramNames[] = new String[]{"type"};
        String url = "";
        // Type 0 uses the top-line list endpoint; every other type uses the general info list,
        // with type sent in the body.
        if (type == 0) {
            url = MyApplication.INFO_HOST + "/phone/topLineList.vhtm";
        } else {
            url = MyApplication.INFO_HOST + "/phone/phoneInfoList.vhtm";
        }

        RequestParams params = new RequestParams(url, null, null, paramNames);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("orderType", "" + orderTypeNow);
        // pageNo is the page that the last reply named as next, or 1 after a refresh.
        params.addBodyParameter("currentPage", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("kqLayer", layer);
        // status travels with the request and comes back in onReceiveMsg, which is how a reply
        // knows whether to append or replace.
        PostEntity postEntity = new PostEntity(this, status, InformationEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void jumpToDetail(InfoItemObj1 infoItemObj) {
        NewsDetailActivity.start(getActivity(), type, infoItemObj);
    }

    public void loadData(Object t, int status) {
        InformationEntity informationEntity = (InformationEntity) t;
        // Only first-page or refresh replies are stored, so the per-type cache holds a first page
        // for initData1 to show.
        if (pageNo == 1 || status == REFRESH) {
            GloableVarShareprefrence.saveNewsEntity(informationEntity, type);
        }
        // The list is hidden when a refresh reply has no items and shown again once items arrive.
        if (informationEntity.getInfoList().size() == 0 && status == REFRESH) {
            rcFasc.setVisibility(View.GONE);
        } else {
            rcFasc.setVisibility(View.VISIBLE);
        }
        refreshData(informationEntity, status);
    }

    public void refreshData(InformationEntity informationEntity, int status) {
        List<InfoItemObj1> netList = informationEntity.getInfoList();
        // Without a Page in the reply, pageNo stays unchanged and load-more stays enabled.
        // Otherwise the server's nextPage drives the next request: a reply with nextPage 3 makes
        // the next load ask for currentPage=3.
        boolean hasNext = true;
        page = informationEntity.getPage();
        if (page != null) {
            pageNo = page.getNextPage();
            hasNext = page.isHasNext();
        }
        // The first data to arrive builds the adapter whatever its status; after that, LOAD
        // appends and REFRESH replaces.
        if (fascAdapter == null) {
            fascAdapter = new FascAdapter(netList, mActivity);
            rcFasc.setAutoLoadMoreEnable(hasNext);
            fascAdapter.setOnItemClickListener(new FascAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object o) {
                    jumpToDetail((InfoItemObj1) o);
                }
            });
            rcFasc.setAdapter(fascAdapter);
        } else if (status == LOAD) {
            fascAdapter.addDatas(netList);
            rcFasc.notifyMoreFinish(hasNext);
        } else if (status == REFRESH) {
            fascAdapter.setDatas(netList);
            rcFasc.setAutoLoadMoreEnable(hasNext);
            rcFasc.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Replies with status 0 or 1 reach loadData; a status-2 (GETCAROUSEL) reply is ignored.
        if (status == LOAD || status == LOADING)
            loadData(t, status);
    }

    @Override
    public void onFinished() {
        // Clears the load-more guard so the next scroll to the end can request again, and stops
        // the refresh spinner.
        refreshState = START;
        refreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsgEvent(EBNewsMsgEvent.NewsOrderChange orderChange) {
        // The new order is kept for all later requests, and the list restarts from page 1.
        orderTypeNow = orderChange.orderType;
        autoRefresh();
    }

}
