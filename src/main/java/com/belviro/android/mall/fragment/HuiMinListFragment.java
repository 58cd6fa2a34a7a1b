/*
 * Lists stores for the area held by the application, one page of 20 at a time. Requests are posted
 * through HttpUtils with a status tag, and the reply comes back in onReceiveMsg. There,
 * REFRESHDATA replaces the list and builds a new adapter, while LOADINGDATA appends to the list
 * and notifies the existing adapter. The first page is reloaded on every onResume, after the
 * address picker returns with request code 8, when refresh is called, and on pull-down.
 * refreshState keeps pull actions from stacking requests until onFinished resets it.
 */
package com.belviro.android.mall.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.adapter.HuiMinListAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.StoreEntity;
import com.belviro.android.mall.entity.StoreList;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 文件名：com.belviro.android.mall.fragment
 * 说明：惠民优选
 */
public class HuiMinListFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Status tags passed with each request and matched in onReceiveMsg to choose between replacing
     * and appending.
     */
    private static final int REFRESHDATA = 10;//刷新数据
    private static final int LOADINGDATA = 11;//加载更多
    /**
     * Values of refreshState: LOADING while a pull-triggered request is pending, START otherwise.
     */
    public static final int LOADING = 0;//是否需要刷新
    public static final int START = 1;//是否需要刷新
    /**
     * Copied from each reply; -1 marks the last page and turns pull-to-load off.
     */
    private int pageFlag = 0;//是否需要加载
    private int refreshState = START;//是否刷新
    private int pageNo = 1;//页码默认是1
    /**
     * Page number the server last returned; onLoadMore requests the one after it, so 3 leads to
     * pageNo 4.
     */
    private int currentPage;//当前页数

    private View view;//当前界面
    /**
     * Set in initViews and used as the callback target of every request, so replies go to the
     * instance whose views were built last.
     */
    public static HuiMinListFragment mFragment;//惠民fragment
    private XListView storeList;//商铺列表
    private LinearLayout noData; //没有数据
    private List<StoreEntity> list;//商铺实体类
    private HuiMinListAdapter adapter;//适配器
    private ProgressBar mBar;
    private TextView mLocation;//定位位置

    @Override public View initViews() {
        mFragment = this;

        view = View.inflate(mActivity, R.layout.fragment_shop, null);
        storeList = (XListView) view.findViewById(R.id.id_shop_lv);
        storeList.setPullLoadEnable(true);
        storeList.setPullRefreshEnable(true);
        storeList.setXListViewListener(this);
        noData = (LinearLayout) view.findViewById(R.id.ly_no_order);
        mBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        mLocation = (TextView) view.findViewById(R.id.tv_go_shop);//定位到别的地点

        list = new ArrayList<StoreEntity>();

        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Request code 8 here must match the check in onActivityResult, which reloads the
                // first page when the picker returns RESULT_OK.
                MallChangeAddressActivity.startForResultFromMall(
                    mActivity, HuiMinListFragment.this, 8, false);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && Activity.RESULT_OK == resultCode) {
            pageNo = 1;
            getDate(REFRESHDATA);
        }
    }

    public void refresh(AreaEntity area) {
        pageNo = 1;
        getDate(REFRESHDATA);
    }

    /**
     * 方法说明：按网络状态请求数据
     * @param state 请求类型
     * @return void
     */
    private void getDate(int state) {
        // Only this path checks the network and shows the progress bar; pull actions call
        // getDataFromServer directly.
        if (CheckNetwork.isNetworkAvailable(mActivity)) {
            //网络可用
            getDataFromServer(state);
            mBar.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            //网络不可用
            if (list == null) {
                list = new ArrayList();
            }
            // Without a network the list is emptied and the adapter notified, so earlier stores do
            // not stay on screen beside the no-data view.
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mBar.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromServer(int status) {
        AreaEntity instance = MyApplication.instance.getAreaEntity();

        String requestUrL = MyApplication.MALL_HOST + "/storeAptitude/storeList";
        // When the area is not a last layer, the area-wide endpoint is used instead of storeList.
        if (!instance.isLast()) {
            //不是最后一层就是区域表市级和省级
            requestUrL = MyApplication.MALL_HOST + "/storeAptitude/areaStoreList";
        }

        RequestParams params = new RequestParams(requestUrL);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
        // Callers must set pageNo before this method runs, since it is read here.
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "20");

        PostEntity pe = new PostEntity(mFragment, status, StoreList.class, params);
        HttpUtils.getInstance().postEntity(pe);
    }

    @Override public void onResume() {
        super.onResume();
        // Each return to the fragment restarts from page 1, so pages loaded by pulling up are
        // replaced.
        pageNo = 1;
        getDate(REFRESHDATA);
    }

    /**
     * Dispatches on the status tag given when the request was sent; a null reply changes nothing
     * on screen.
     */
    @Override public void onReceiveMsg(Object obj, final int status) {

        //判断obj不为空
        if (obj != null) {
            mBar.setVisibility(View.GONE);

            switch (status) {
                case REFRESHDATA:
                    StoreList story = (StoreList) obj;
                    //-----------------------------联网失败
                    int state = story.getState();
                    // State -1 shows a generic toast and state 1 shows the server's message; both
                    // keep the current list and pull-load setting.
                    if (state == -1) {
                        ToastTools.show(mActivity);
                        break;
                    }
                    //--------------------------------数据判断
                    if (state == 1) {
                        ToastTools.show(mActivity, story.getStateInfo());
                        break;
                    }

                    //判断是否刷新
                    pageFlag = story.getResInfo().getPageFlag();
                    if (pageFlag == -1) {
                        storeList.setPullLoadEnable(false);// 不允许上拉加载
                    } else {
                        storeList.setPullLoadEnable(true);// 允许上拉加载
                    }
                    //获取当前页数
                    currentPage = story.getResInfo().getCurrentPageNo();
                    //清除数据
                    if (list != null) {
                        // The previous list is cleared before the field is pointed at the reply's
                        // list, which becomes the adapter's backing list.
                        list.clear();
                    }
                    //添加数据
                    list = story.getResInfo().getList();
                    // A reply without a list is treated as empty and shows the no-data view.
                    if (list == null) {
                        list = new ArrayList<StoreEntity>();
                    }
                    if (list.isEmpty()) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }

                    // A new adapter is built over the new list on each refresh; load-more replies
                    // reuse it.
                    adapter = new HuiMinListAdapter(mActivity, list);
                    storeList.setAdapter(adapter);

                    break;
                case LOADINGDATA:
                    StoreList story1 = (StoreList) obj;
                    //-----------------------------联网失败
                    int state1 = story1.getState();
                    if (state1 == -1) {
                        ToastTools.show(mActivity);
                        break;
                    }
                    //--------------------------------数据判断
                    if (state1 == 1) {
                        ToastTools.show(mActivity, story1.getStateInfo());
                        break;
                    }

                    //判断是否刷新
                    pageFlag = story1.getResInfo().getPageFlag();
                    if (pageFlag == -1) {
                        storeList.setPullLoadEnable(false);// 不允许上拉加载
                    } else {
                        storeList.setPullLoadEnable(true);// 允许上拉加载
                    }
                    currentPage = story1.getResInfo().getCurrentPageNo();
                    List<StoreEntity> tempList;
                    tempList = story1.getResInfo().getList();
                    if (tempList != null) {
                        // Pages are appended to the list the last refresh installed, which is also
                        // the adapter's list, so notifying the adapter is enough.
                        list.addAll(tempList);
                    }

                    // The no-data view is only ever shown here, never hidden, since appending
                    // cannot empty a list that had items.
                    if (list.isEmpty()) {
                        noData.setVisibility(View.VISIBLE);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override public void onRefresh() {
        if (refreshState != LOADING) {
            // Pull-down resets pageNo to 1 and marks the guard, so further pulls are ignored until
            // onFinished.
            pageNo = 1;
            getDataFromServer(REFRESHDATA);
            refreshState = LOADING;
        }
    }

    @Override public void onLoadMore() {
        if (refreshState != LOADING) {
            pageNo = currentPage + 1;
            getDataFromServer(LOADINGDATA);
            refreshState = LOADING;
        }
    }

    @Override public void onFinished() {
        // Stops both pull indicators and resets the guard, ending the pending pull action.
        storeList.stopRefresh();
        storeList.stopLoadMore();
        refreshState = START;
    }
}
