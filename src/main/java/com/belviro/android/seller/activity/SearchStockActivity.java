/*
 * Lets a user search products by keyword and shows the results in a list that pulls in further
 * pages when the user drags up at the bottom. A tap on search clears the list, resets the page to
 * one and stores the keyword. getDataFromNet then posts keyword, page number and page size, and
 * DealData handles the reply under status STATUT_SERACH. DealData appends each page to one shared
 * list, turns pull-to-load on or off from the server's last-page flag, and switches between the
 * list and a no-results panel. onLoadMore asks for the page after the one last returned, gated by
 * refreshState.
 */
package com.belviro.android.seller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.adapter.SockSearchAdapter;
import com.belviro.android.seller.entity.SellStockEntity;
import com.belviro.android.seller.entity.SellStockResInfo;
import com.belviro.android.seller.entity.SockSaleEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 看货处搜索商品Activity
 */
public class SearchStockActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView result_listview;           //搜索结果ListView
    private RelativeLayout rl_back;              //后退按钮
    private EditText edit;              //查询条件输入框
    private RelativeLayout no_search_result;     //无搜索结果
    private RelativeLayout search;               //搜索按钮
    private SockSearchAdapter sockSearchAdapter; //看货处搜索结果适配器
    private ArrayList<SockSaleEntity> sockSearchEntityList;
    /**
     * Status sent along with the PostEntity; DealData switches on it, and this is the only case it
     * handles.
     */
    private static final int STATUT_SERACH = 0;  //状态--搜索商品
    private String searchUrl = MyApplication.MALL_HOST + "/product/searchProducts";

    /**
     * Page number reported in the server's last reply; onLoadMore adds one to it, so paging
     * follows the server's numbering rather than pageNo.
     */
    private int currentPage; //当前页码
    public static final int LOADING = 1; //加载状态中
    public static final int START = 4;   //打开状态中
    /**
     * Gates onLoadMore: it is set to LOADING when a page request goes out and back to START when
     * DealData handles the reply or the connection fails, so one pull at the bottom sends one request.
     */
    private int refreshState = START; //刷新状态
    private int pageSize = 15;//每页显示条数
    private int pageNo = 1;//页数
    /**
     * Copy of getIsLastPage from the last reply; -1 means no further page.
     */
    private int pageFlag = 0;//判断是否有下一页
    private String searchKeyWord = ""; //当前搜索关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stock);
        initViews();
        initListners();
    }

    private void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        edit = (EditText) findViewById(R.id.edit);
        search = (RelativeLayout) findViewById(R.id.search);
        no_search_result = (RelativeLayout) findViewById(R.id.no_search_result);
        result_listview = (XListView) findViewById(R.id.result_listview);
        // Only load-more at the bottom is used; pull-down refresh stays off, which matches the
        // empty onRefresh.
        result_listview.setPullRefreshEnable(false);
        result_listview.setXListViewListener(this);
        sockSearchEntityList = new ArrayList<>();
    }

    private void initListners() {
        rl_back.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.search:
                // isDoubleClick filters rapid repeated taps so that one tap sends one search.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    String keyWord = edit.getText().toString();
                    if (keyWord.isEmpty()) {
                        ToastTools.show(this, "搜索条件不能为空");
                        return;
                    }
                    // Clearing here, and notifying the adapter, empties the visible list at once,
                    // so DealData's addAll starts the new keyword on an empty list instead of
                    // appending to the old results.
                    sockSearchEntityList.clear();
                    if (sockSearchAdapter != null) {
                        sockSearchAdapter.notifyDataSetChanged();
                    }
                    pageNo = 1; // 新的搜索从第一页开始
                    searchKeyWord = keyWord;
                    getDataFromNet();
                }
                break;
        }
    }

    private void getDataFromNet() {
        RequestParams params = new RequestParams(searchUrl);
        // The keyword is the one taken from the box when search was pressed, so a load-more keeps
        // asking for the same search.
        params.addBodyParameter("keyWord", searchKeyWord);
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // Connect timeout of 8000 ms, with up to 5 retries before connectFailed can run.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, STATUT_SERACH, SellStockEntity.class, params, this);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    @Override
    protected void connectFailed() {
        super.connectFailed();
        refreshState = START; // 加载失败，允许再次加载更多
        ToastTools.show(this, "服务器繁忙");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void DealData(Object t, int status) {
        super.DealData(t, status);
        switch (status) {
            case STATUT_SERACH:
                refreshState = START; // 加载结束，允许再次加载更多
                SellStockEntity sellStockEntity = (SellStockEntity) t;
                // A state of 1 shows the server's message and leaves the list unchanged;
                // refreshState was already reset, so load-more stays usable.
                if (sellStockEntity.getState() == 1) {
                    ToastTools.show(this, sellStockEntity.getStateInfo());
                    return;
                }
                SellStockResInfo sockResInfo = sellStockEntity.getResInfo();
                pageFlag = sockResInfo.getIsLastPage(); // 判断是否有下一页
                // -1 hides the load-more footer; any other value keeps it available.
                if (pageFlag == -1) { // 没有下一页
                    result_listview.setPullLoadEnable(false);
                } else { // 有下一页
                    result_listview.setPullLoadEnable(true);

                }
                currentPage = sockResInfo.getPageNo();
                List<SockSaleEntity> tempSockSaleEntityList = sockResInfo.getList();
                // Pages accumulate: a first page of 15 items followed by a second of 7 leaves 22
                // entries.
                sockSearchEntityList.addAll(tempSockSaleEntityList);

                // The list is cleared on each search and only grows afterwards, so it is empty
                // only when every page of this search came back empty.
                if (sockSearchEntityList.isEmpty()) {
                    no_search_result.setVisibility(View.VISIBLE);
                    result_listview.setVisibility(View.GONE);
                } else {
                    no_search_result.setVisibility(View.GONE);
                    result_listview.setVisibility(View.VISIBLE);
                    // The adapter is made once, on the first non-empty result; later replies hand
                    // it the same list and refresh it.
                    if (sockSearchAdapter == null) {
                        sockSearchAdapter = new SockSearchAdapter(this, sockSearchEntityList);
                        result_listview.setAdapter(sockSearchAdapter);
                    } else {
                        sockSearchAdapter.setList(sockSearchEntityList);
                        sockSearchAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // For example, after the server returned page 2, currentPage is 2 and this requests page
        // 3; further pulls do nothing until DealData or connectFailed resets the state.
        if (refreshState != LOADING) {
            pageNo = currentPage + 1; // 页码加1
            getDataFromNet();
            refreshState = LOADING;
        }
    }
}
