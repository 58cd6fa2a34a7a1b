/*
 * Shows a paged list of stores for the application's current area. Each request is a POST whose
 * status code comes back to onReceiveMsg, where REFRESHDATA replaces the list and LOADINGDATA
 * appends to it. onResume and refresh reload from page 1 through getDate, while the
 * pull-to-refresh callbacks request pages directly. refreshState stops a second pull from starting
 * until onFinished runs, and pageNo and currentPage carry the page position between request and
 * reply.
 */
package com.belviro.android.mall.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.adapter.StoreListAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.StoreEntity;
import com.belviro.android.mall.entity.StoreList;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ShopFragment extends BaseFragment implements XListView.IXListViewListener{

    /**
     * Status code for a load-more request; its reply is appended to the current list.
     */
    private static final int LOADINGDATA = 11;
    /**
     * Status code for a page-1 request; its reply replaces the whole list.
     */
    private static final int REFRESHDATA = 10;
    private XListView storeList;
    private ProgressBar mBar;
    private View view;
    private LinearLayout noData;
    private List<StoreEntity> list;
    private TextView mLocation;
    private StoreListAdapter adapter;

    /**
     * Set in initViews; getDataFromServer passes it, not this, to PostEntity as the reply target.
     */
    public static ShopFragment mFragment;//为了postEntity能够使用
    /**
     * LOADING while a pull request is in flight; onRefresh and onLoadMore do nothing then, and
     * onFinished sets it back to START.
     */
    private int refreshState=START;
    // 刷新状态
    public static final int LOADING = 0;//正在刷新
    public static final int START = 1;//可以刷新
    /**
     * Page sent with the next request: 1 for a refresh, currentPage + 1 for load-more.
     */
    private int pageNo=1;
    private int pageFlag=0;
    /**
     * Page number from the last successful reply; after page 3 arrives, the next load-more asks
     * for page 4.
     */
    private int currentPage;

    @Override
    public View initViews() {
        mFragment=this;
        view = View.inflate(mActivity, R.layout.fragment_shop, null);
        storeList= (XListView) view.findViewById(R.id.id_shop_lv);
        storeList.setPullLoadEnable(true);
        storeList.setPullRefreshEnable(true);
        storeList.setXListViewListener(this);
        noData = (LinearLayout) view.findViewById(R.id.ly_no_order);
        mBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        mLocation = (TextView) view.findViewById(R.id.tv_go_shop);
        // Starts empty so a LOADINGDATA reply has a list to append to even before any refresh
        // reply.
        list = new ArrayList<>();
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Under the activity's CHANGE_ADDRESS, which applies the area and refreshes the tabs, as the title does.
                MallChangeAddressActivity.startForResultFromMall(mActivity, MainMarketActivity.CHANGE_ADDRESS, false);
            }
        });
        return view;
    }

    public void refresh(AreaEntity areaEntity) {
        // Restarts paging at 1; getDataFromServer reads the area from the application.
        pageNo=1;
        getDate(REFRESHDATA);
    }


    /**
     * With a network, sends the request and shows the spinner over a hidden no-data view; without
     * one, clears the list, redraws the adapter if there is one and shows the no-data view, so old
     * stores do not stay on screen.
     */
    private void getDate(int status) {
        if (CheckNetwork.isNetworkAvailable(mActivity)) {
           getDataFromServer(status);
            mBar.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mBar.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromServer( int status) {
        // Read on every request, so an area changed from the address screen applies to the next
        // page fetched.
        AreaEntity areaEntity = MyApplication.instance.getAreaEntity();
        String requestUrL=MyApplication.MALL_HOST+"/storeAptitude/storeList";
        // An area whose isLast is false switches the request to the area-wide endpoint.
        if (!areaEntity.isLast()){
            requestUrL=MyApplication.MALL_HOST+"/storeAptitude/areaStoreList";
        }
        RequestParams params = new RequestParams(requestUrL);
        // The multipart body carries the area layer, the page and a fixed page size of 20.
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
        params.addBodyParameter("pageNo",  ""+pageNo);
        params.addBodyParameter("pageSize", "20");
        PostEntity postEntity = new PostEntity( mFragment, status, StoreList.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onResume() {
        super.onResume();
        pageNo=1;
        getDate(REFRESHDATA);

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (t!=null){
                mBar.setVisibility(View.GONE);
                switch (status) {
                    case REFRESHDATA:
                        StoreList story = (StoreList) t;
                        int state = story.getState();
                        // State -1 shows the default toast and state 1 the server's message, both
                        // leaving the list untouched; any other state is handled as data.
                        if (state==-1){
                            ToastTools.show(mActivity);
                        }else if (state==1){
                            ToastTools.show(mActivity,story.getStateInfo());
                        }else {
                            pageFlag = story.getResInfo().getPageFlag();
                            // A page flag of -1 turns load-more off; any other value turns it back
                            // on.
                            if (pageFlag == -1) {
                                storeList.setPullLoadEnable(false);
                            } else {
                                storeList.setPullLoadEnable(true);
                            }
                            currentPage = story.getResInfo().getCurrentPageNo();
                            if (list != null) {
                                list.clear();
                            }
                            // The list reference is replaced here; a null or empty page shows
                            // the no-data view.
                            list = story.getResInfo().getList();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            if (!list.isEmpty()) {
                                noData.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is needed because list now points to a different
                            // object than the one the old adapter was given.
                            adapter = new StoreListAdapter(mActivity, list);
                            storeList.setAdapter(adapter);
                        }
                        break;
                    case LOADINGDATA:
                        StoreList story1 = (StoreList) t;
                        int state1 = story1.getState();
                        if (state1==-1){
                            ToastTools.show(mActivity);
                        }else if (state1==1){
                            ToastTools.show(mActivity,story1.getStateInfo());
                        }else {
                            pageFlag = story1.getResInfo().getPageFlag();
                            if (pageFlag == -1) {
                                storeList.setPullLoadEnable(false);
                            } else {
                                storeList.setPullLoadEnable(true);
                            }
                            currentPage = story1.getResInfo().getCurrentPageNo();
                            // Appends into the same list object the adapter was given, so
                            // notifyDataSetChanged is enough; a null page adds nothing.
                            List<StoreEntity> tempList = story1.getResInfo().getList();
                            if (tempList != null) {
                                list.addAll(tempList);
                            }
                            // An append can show the no-data view but never hides it.
                            if (list.isEmpty()) {
                                noData.setVisibility(View.VISIBLE);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }

        }
    }

    @Override
    public void onRefresh() {
        // Goes straight to getDataFromServer, skipping getDate's network check and spinner.
        if(refreshState!= LOADING){
            pageNo=1;
            getDataFromServer(REFRESHDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onLoadMore() {
        if(refreshState!= LOADING){
            // Built from currentPage, not pageNo, so after a failed reply the next pull asks for
            // the same page again.
            pageNo=currentPage+1;
            getDataFromServer(LOADINGDATA);
            refreshState = LOADING;
        }
    }

    @Override
    public void onFinished() {
        // Stops both pull indicators, whichever was active, so the next pull can send a request.
        storeList.stopRefresh();
        storeList.stopLoadMore();
        refreshState = START;
    }

}
