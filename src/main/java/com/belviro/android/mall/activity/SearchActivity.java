/*
 * Drives a mall search screen that finds either products or stores by the text in the input box
 * and pages through the results. A search tap clears both result lists, restarts at page 1 and
 * posts a request through HttpUtils. The reply is handled in onReceiveMsg, where the request code
 * tells a fresh search, which replaces the list, from a next page, which appends to it. Products
 * fill a two-column grid inside an XScrollView and stores fill an XListView, and clickSearch shows
 * only the container that matches pageState. The two load-more listeners and onFinished share
 * loadState so that only one next-page request is in flight, and the page number in the last reply
 * decides which page is asked for next.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.adapter.HotSaleAdapter;
import com.belviro.android.mall.adapter.StoreListAdapter;
import com.belviro.android.mall.entity.Orders.SearchProductEntivity;
import com.belviro.android.mall.entity.Orders.SearchStoreEntity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.SearchProHistory;
import com.belviro.android.mall.entity.StoreEntity;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lyHisContent;
    private RelativeLayout rlSearchType;
    private TextView tvSearchType;
    private TextView tvSearch;
    private EditText edSearch;
    private LinearLayout lyBack;
    private XListView lvSearch;
    private RelativeLayout rlNothingRemain;
    private GridView gvSearch;
    private HotSaleAdapter hotSaleAdapter;
    private View popupView;
    private PopupWindow popupWindow;
    private RelativeLayout rlSearchStore, rlSearchProduct;
    private XScrollView scrollView;
    private StoreListAdapter storeListAdapter;
    /**
     * Guards load-more: the listeners set it to LOADING after sending a next-page request, and
     * onFinished sets it back to START, so scroll events in between send no duplicate requests.
     */
    private int loadState = START;//0代表LOADING，1代表START
    public static final int LOADING = 0;
    public static final int START = 1;
    /**
     * Which kind of search the search button runs; only SEARCHPRODUCT or SEARCHSTORE is ever
     * stored here, set from the intent in initData or from the popup rows in onClick.
     */
    private int pageState;
    /**
     * Request codes passed to PostEntity and matched in onReceiveMsg; the four values differ, so
     * one callback can tell product from store and a new search from a next page.
     */
    public static final int SEARCHPRODUCT = 0;
    public static final int SEARCHSTORE = 2;
    public static final int LOADPRODUCT = 1;
    public static final int LOADSTORE = 3;
    /**
     * Page size sent with every request. pageNo is the page to request next: clickSearch resets it
     * to 1 and the load-more listeners set it to currentPage + 1, where currentPage is the page
     * number reported in the last reply.
     */
    private int pageSize = 12;
    private int pageNo = 1;
    /**
     * Paging flag copied from each reply; a value of -1 turns off load-more on the list being
     * filled.
     */
    private int pageFlag = 0;
    private int currentPage;
    private DbManager db = Dbutils.getInstance().getDM();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_search);
        lyHisContent = (LinearLayout) findViewById(R.id.ly_history_content);
        rlSearchType = (RelativeLayout) findViewById(R.id.rl_search_type);
        tvSearchType = (TextView) findViewById(R.id.tv_search_type);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        edSearch = (EditText) findViewById(R.id.ed_search);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        lvSearch = (XListView) findViewById(R.id.lv_search);
        rlNothingRemain = (RelativeLayout) findViewById(R.id.rl_nothing_remind);
        popupView = View.inflate(SearchActivity.this, R.layout.search_select_pup, null);
        rlSearchProduct = (RelativeLayout) popupView.findViewById(R.id.rl_search_product);
        rlSearchStore = (RelativeLayout) popupView.findViewById(R.id.rl_search_store);
        // initData has to run after the views above are bound, because it attaches listeners to
        // them, including the two rows of the popup.
        initData();
    }

    private void initData() {
        //0代表搜索商品界面，2代表搜索门店页面
        pageState = SEARCHPRODUCT;
        // An optional pageType extra locks the screen to one kind of search. "product" or "store"
        // hides the type selector and sets the matching hint; any other non-null value also hides
        // the selector and keeps product mode. Without the extra the selector stays visible and
        // the popup can switch modes.
        String pageType = getIntent().getStringExtra("pageType");
        if (pageType != null) {
            rlSearchType.setVisibility(View.GONE);
            if ("product".equals(pageType)) {
                pageState = SEARCHPRODUCT;
                edSearch.setHint("搜索附近的商品");
            } else if ("store".equals(pageType)) {
                edSearch.setHint("搜索附近的门店");
                pageState = SEARCHSTORE;
            }
        }
        // The lists are created once here; the adapters in onReceiveMsg wrap these same objects,
        // so later code clears and refills them in place.
        productInfos = new ArrayList<>();
        stores = new ArrayList<>();
        rlSearchType.setOnClickListener(this);
        rlSearchStore.setOnClickListener(this);
        rlSearchProduct.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        edSearch.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        // Load-more starts off on both containers; onReceiveMsg turns it on once a reply shows
        // another page may exist.
        lvSearch.setPullLoadEnable(false);
        lvSearch.setAutoLoadEnable(true);
        lvSearch.setPullRefreshEnable(false);
        lvSearch.setXListViewListener(new LvLoadListener());
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(true);
        scrollView.setPullRefreshEnable(false);
        scrollView.setIXScrollViewListener(new GvLoadListener());
        // The grid is inflated into a separate content view that the XScrollView hosts, so the
        // scroll view's load-more callback drives product paging.
        View scrollContent = View.inflate(this, R.layout.mall_search_scrollview_content, null);
        gvSearch = (GridView) scrollContent.findViewById(R.id.gv_scroll_content);
        gvSearch.setFocusable(false);
        gvSearch.setFocusableInTouchMode(false);
        gvSearch.setNumColumns(2);
        scrollView.setView(scrollContent);
        gvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the product detail screen for the tapped grid cell and passes the
                // ProductInfo itself as an extra.
                ProductInfo info = (ProductInfo) parent.getAdapter().getItem(position);
                if (info != null) {
                    Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", info);
                    startActivity(intent);
                }
            }
        });
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped store opens the store detail screen; its id is sent as a String extra,
                // e.g. id 57 is sent as "57".
                StoreEntity entity = (StoreEntity) parent.getAdapter().getItem(position);
                if (entity != null) {
                    int storeId = entity.getId();
                    Intent intent = new Intent(SearchActivity.this, StoreDetailsActivity.class);
                    intent.putExtra("storeId", storeId + "");
                    startActivity(intent);
                }
            }
        });

    }

    private void showHisView(boolean isShow) {
        if (!isShow) {
            lyHisContent.setVisibility(View.GONE);
        } else {
            lyHisContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询历史记录中是否已存在该搜索内容
     */
    private void saveTohis(String str) {
        // Builds a history record stamped with the current time, then looks up the first stored
        // entry with the same search text; a DbException only prints its stack trace.
        SearchProHistory his = new SearchProHistory();
        his.setSearchStr(str);
        his.setDate(new Date());
        SearchProHistory info = null;
        try {
            info = db.selector(SearchProHistory.class)
                    .where("searchStr", "=", str).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制界面加载的方法
     *
     * @param searchType 请求类型，SEARCHPRODUCT为新搜索，LOADPRODUCT为加载更多
     */
    public void getProductData(int searchType) {
        String productName = edSearch.getText().toString();
        String serviceName = MyApplication.MALL_HOST + "/product/searchProduct";
        // The endpoint depends on the area: when the current area entity reports isLast() as
        // false, the area-wide product search is used instead.
        if (!MyApplication.instance.getAreaEntity().isLast()) {
            serviceName = MyApplication.MALL_HOST + "/product/areaSearchProduct";
        }
        RequestParams params = new RequestParams(serviceName);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productName", productName);
        // The caller must set pageNo first: clickSearch sets 1, and load-more sets currentPage +
        // 1.
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        // searchType is passed with the request as its code; onReceiveMsg branches on the same
        // codes to replace or extend productInfos.
        PostEntity postEntity = new PostEntity(this, searchType, SearchProductEntivity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        // Only a fresh search opens the progress dialog, so loading more pages shows no blocking
        // spinner; onFinished closes it.
        if (searchType == SEARCHPRODUCT) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }
    }

    /**
     * 控制界面加载的方法
     *
     * @param searchType 请求类型，SEARCHSTORE为新搜索，LOADSTORE为加载更多
     */
    public void getStoreData(int searchType) {
        // Mirrors getProductData for stores: the same input text is sent as storeName, and a new
        // store search (SEARCHSTORE) is the only kind that opens the dialog.
        String productName = edSearch.getText().toString();
        String serviceName = MyApplication.MALL_HOST + "/storeAptitude/storeSearch";
        if (!MyApplication.instance.getAreaEntity().isLast()) {
            serviceName = MyApplication.MALL_HOST + "/storeAptitude/areaStoreSearch";
        }
        RequestParams params = new RequestParams(serviceName);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("storeName", productName);
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        PostEntity postEntity = new PostEntity(this, searchType, SearchStoreEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        if (searchType == SEARCHSTORE) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }
    }

    private List<ProductInfo> productInfos;
    private List<StoreEntity> stores;

    /**
     * 根据两个页面的状态来调用相对应的搜索方法
     */
    public void clickSearch() {
        // Empty text shows a toast and sends nothing. Otherwise both lists are emptied and their
        // adapters refreshed, so old results vanish before the reply comes, paging restarts at
        // page 1, and only the container for the current pageState is shown.
        String searchValue = edSearch.getText().toString();
        if (searchValue.isEmpty()) {
            Toast.makeText(SearchActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            productInfos.clear();
            stores.clear();
            if (hotSaleAdapter != null) {
                hotSaleAdapter.notifyDataSetChanged();
            }
            if (storeListAdapter != null) {
                storeListAdapter.notifyDataSetChanged();
            }
            pageNo = 1;
            pageFlag = 12;
            if (pageState == SEARCHPRODUCT) {
                //搜索商品
                lvSearch.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                getProductData(SEARCHPRODUCT);
            } else if (pageState == SEARCHSTORE) {
                lvSearch.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                //搜索门店
                getStoreData(SEARCHSTORE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_type:
                // The product and store rows only set the label and pageState and then close the
                // popup; the new mode applies from the next search tap.
                popupWindow(rlSearchType);
                break;
            case R.id.tv_search:
                clickSearch();
                break;
            case R.id.rl_search_product:
                tvSearchType.setText("商品");
                pageState = SEARCHPRODUCT;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.rl_search_store:
                tvSearchType.setText("店铺");
                pageState = SEARCHSTORE;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ly_back:
                finish();
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object data, int type) {
        // State -1 calls ToastTools.show and state 1 shows the server's stateInfo; neither ends
        // the method, so the result list is still read after either toast.
        if (type == SEARCHPRODUCT || type == LOADPRODUCT) {
            SearchProductEntivity searchEntity = (SearchProductEntivity) data;
            if (searchEntity.getState() == -1)
                ToastTools.show(this);
            if (searchEntity.getState() == 1)
                Toast.makeText(this, searchEntity.getStateInfo(), Toast.LENGTH_SHORT).show();

            List<ProductInfo> list = searchEntity.getResInfo().getList();
            this.pageFlag = searchEntity.getResInfo().getPageFlag();
            this.currentPage = searchEntity.getResInfo().getCurrentPageNo();
            // A pageFlag of -1 means no further page, so pull-load is turned off; any other value
            // turns it on.
            if (pageFlag == -1) {
                scrollView.setPullLoadEnable(false);
            } else {
                scrollView.setPullLoadEnable(true);
            }

            // A fresh search replaces the list and a next page appends. Example: with page 2 shown
            // and 24 items listed, load-more asks for page 3 and its up to 12 items are added,
            // making up to 36.
            if (type == SEARCHPRODUCT) {
                productInfos.clear();
                productInfos.addAll(list);
            } else {
                productInfos.addAll(list);
            }

            // An empty result shows the nothing-found view and turns load-more off, overriding the
            // pageFlag choice above.
            if (productInfos.size() == 0) {
                scrollView.setPullLoadEnable(false);
                rlNothingRemain.setVisibility(View.VISIBLE);
            } else {
                rlNothingRemain.setVisibility(View.GONE);
            }
            // The adapter is built once around productInfos; later replies only notify it of the
            // changed list.
            if (hotSaleAdapter == null) {
                hotSaleAdapter = new HotSaleAdapter(this, productInfos);
                gvSearch.setAdapter(hotSaleAdapter);
            } else {
                hotSaleAdapter.notifyDataSetChanged();
            }
        }
        // The store branch follows the same steps as the product branch but fills stores and
        // drives lvSearch.
        if ((type == SEARCHSTORE || type == LOADSTORE)) {
            SearchStoreEntity searchEntity = (SearchStoreEntity) data;
            if (searchEntity.getState() == -1)
                ToastTools.show(this);
            if (searchEntity.getState() == 1)
                Toast.makeText(this, searchEntity.getStateInfo(), Toast.LENGTH_SHORT).show();

            List<StoreEntity> list = searchEntity.getResInfo().getList();
            this.pageFlag = searchEntity.getResInfo().getPageFlag();
            this.currentPage = searchEntity.getResInfo().getCurrentPageNo();
            if (pageFlag == -1) {
                lvSearch.setPullLoadEnable(false);
            } else {
                lvSearch.setPullLoadEnable(true);
            }

            if (type == SEARCHSTORE) {
                stores.clear();
                stores.addAll(list);
            } else {
                stores.addAll(list);
            }

            if (stores.size() == 0) {
                lvSearch.setPullLoadEnable(false);
                rlNothingRemain.setVisibility(View.VISIBLE);
            } else {
                rlNothingRemain.setVisibility(View.GONE);
            }
            if (storeListAdapter == null) {
                storeListAdapter = new StoreListAdapter(this, stores);
                lvSearch.setAdapter(storeListAdapter);
            } else {
                storeListAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onFinished() {
        // Runs after a request ends: resetting loadState lets the next scroll to the bottom ask
        // for another page. The footer indicator is stopped on both containers whichever was used,
        // and the progress dialog is closed if it is showing.
        loadState = START;
        scrollView.stopLoadMore();
        lvSearch.stopLoadMore();
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing())
            sfProgrssDialog.dismiss();
    }

    /**
     * 当弹出PopupWindow后使页面的背景变暗
     */
    public void setWindowBackground() {
        // Dims the window to 0.8 alpha while the popup is up and restores 1.0 on dismiss. It sets
        // the dismiss listener on the current popupWindow, so it has to be called after that popup
        // is created, as popupWindow(View) does.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 弹出popWindow弹框的方法
     *
     * @param v 弹框依附的控件
     */
    public void popupWindow(View v) {
        // Any earlier popup is closed first and a new one is built around the same popupView, so
        // at most one is open. It is focusable and appears just below the anchor, offset 2 pixels
        // down.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationInWindow(location);
        setWindowBackground();
        popupWindow.showAsDropDown(v, 0, 2);
    }

    public class LvLoadListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Sends only one next-page request at a time: the page is currentPage + 1 from the
            // last reply, and loadState stays LOADING until onFinished.
            if (loadState != LOADING) {
                pageNo = currentPage + 1;
                getStoreData(LOADSTORE);
                loadState = LOADING;
            }
        }
    }

    public class GvLoadListener implements XScrollView.IXScrollViewListener {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The grid's load-more uses the same guard and page rule as the list, but requests the
            // next product page.
            if (loadState != LOADING) {
                pageNo = currentPage + 1;
                getProductData(LOADPRODUCT);
                loadState = LOADING;
            }
        }
    }
}
