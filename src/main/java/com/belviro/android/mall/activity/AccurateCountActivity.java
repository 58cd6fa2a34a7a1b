/*
 * Shows one of three product listings (new arrivals, budget picks or hot sellers, picked by the
 * pageType extra) in a grid inside a pull-to-refresh scroll view, loaded page by page from the
 * mall server. onCreate reads the extras and sends the first request, then initView sets the
 * title, the grid and the listeners. Each reply reaches onReceiveMsg, which merges it into the
 * shared list field, updates the paging state and creates or notifies the adapter that matches
 * pageType. onRefresh and onLoadMore use loadState to avoid overlapping requests, and onFinished
 * resets it when a request ends.
 */
package com.belviro.android.mall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.AccurateCountAdapter;
import com.belviro.android.mall.adapter.HotSaleAdapter;
import com.belviro.android.mall.adapter.NewCommodityAdapter;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 精打细算 新品上市 精品热卖
 */
public class AccurateCountActivity extends BaseActivity implements XScrollView.IXScrollViewListener{

    //用 0 ，1,2 表示加载的线程 状态
    private static final int START = 0;
    /**
     * Request tags passed as the status of getDataFromServer and compared in onReceiveMsg;
     * INITDATA has the same value 0 as START, but the two belong to different fields.
     */
    private static final int INITDATA = 0, REFRESHDATA = 2, LOADMORE = 1;

    /**
     * loadState holds LOADING while a refresh or load-more request is running; onFinished sets it
     * back to START so the next gesture can send a request.
     */
    private static final int LOADING = 1;

    private int loadState = START;
    private Handler mHandler;
    private TextView tvTop; //界面的顶部获取传递过来的标题
    private XScrollView scrollView;
    private List<ProductInfo> list;
    private LinearLayout lyBack;
    private GridView gvContent;
    private AccurateCountAdapter accurateCountAdapter;
    private NewCommodityAdapter newCommodityAdapter;
    private HotSaleAdapter hotSaleAdapter;
    private int pageType;//展示内容的类型 0 新品 1 精打  2 热卖
    private String storeId;
    private boolean isArea;

    //获取所用商品的接口
    private static final int NEWCOMMODITY = 0,ACCURATECOUNT = 1,HOTSALE = 2;

    //每页的大小
    private int pageSize = 12;
    //页号
    private int pageNo = 1;
    //是否时最后一页,-1是最后一页，非-1是还有
    private int pageFlag = 0;
    //当前页
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageType defaults to 0 (new arrivals) and isArea to true, so a bare intent requests the
        // area-wide new-arrivals list; storeId stays null unless a store is passed.
        pageType = getIntent().getIntExtra("pageType",0);
        storeId = getIntent().getStringExtra("storeId");
        isArea = getIntent().getBooleanExtra("isArea", true);
        setContentView(R.layout.activity_mall_accurate_more);
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        list = new ArrayList<>();
        mHandler = new Handler();
        //获取数据
        getDataFromServer(0);
        //初始化界面
        initView();
    }

    private void initView() {
        // The title follows pageType; any other value leaves the layout's own title text.
        switch (pageType) {
            case 0:
                tvTop.setText("新品上市");
                break;
            case 1:
                tvTop.setText("精打细算");
                break;
            case 2:
                tvTop.setText("精品热卖");
                break;
            default: break;
        }
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccurateCountActivity.this.finish();
            }
        });
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Load-more stays off until a reply reports a page that is not the last (pageFlag != -1).
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        // The grid comes from a separate layout and is handed to the scroll view with setView;
        // focus is turned off on the grid itself.
        View content = View.inflate(this, R.layout.mall_scrollview_content,
                null);
        if (content != null) {
            gvContent = (GridView) content.findViewById(R.id.gv_scroll_content);
            gvContent.setFocusable(false);
            gvContent.setFocusableInTouchMode(false);
            // Hot sellers use two columns; the other types keep the column count from the layout.
            if (pageType == HOTSALE) gvContent.setNumColumns(2);
            gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from whichever of the three adapters is set, so the cast
                    // relies on each of them returning a ProductInfo from getItem; a null item
                    // opens nothing.
                    ProductInfo item = (ProductInfo) parent.getAdapter().getItem(position);
                    if(item != null){
                        Intent intent = new Intent(AccurateCountActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("productInfo", item);
                        startActivity(intent);
                    }

                }
            });

        }
        scrollView.setView(content);

    }

    /**
     * 模拟数据
     */
    public void getList(){
        // Adds twelve blank ProductInfo objects, the same count as pageSize, to the shared list;
        // nothing here passes them to an adapter.
        for (int i = 0; i < 12; i++) {
            ProductInfo productInfo = new ProductInfo();
            list.add(productInfo);
        }
    }

    /**
     * 获取服务器数据
     */
    public void getDataFromServer(int status) {
        // A store id selects the per-store endpoint whatever isArea is; without one, isArea picks
        // the area-scoped list or the general list. Example: storeId null and isArea false posts
        // to /product/moreProductList.
        String url = "";
        if(storeId == null){
            if (!isArea) {
                url = MyApplication.MALL_HOST + "/product/moreProductList";
            } else {
                url = MyApplication.MALL_HOST + "/product/areaMoreProductList";
            }
        } else {
            //单个店铺中接口
            url = MyApplication.MALL_HOST + "/product/storeProductList";
        }

        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        // areaLayer is read from the application-wide mall area entity, so that entity must exist
        // before this request; type carries pageType so the server returns the matching listing.
        params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        params.addBodyParameter("type", pageType + "");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("storeId", storeId);
        params.addBodyParameter("pageSize", pageSize + "");
        // The status stored in the PostEntity uses the INITDATA, REFRESHDATA and LOADMORE values
        // that onReceiveMsg branches on.
        PostEntity postEntity = new PostEntity(AccurateCountActivity.this, status, MoreProductList.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        MoreProductList moreProductList = (MoreProductList) t;
        MoreProductList.ProductWithPage productWithPage = moreProductList.getResInfo();
        //是否最后一页的判断
        pageFlag = productWithPage.getPageFlag();
        if (pageFlag == -1)
            scrollView.setPullLoadEnable(false);
        else
            scrollView.setPullLoadEnable(true);
        // currentPage is the page number the server reports; onLoadMore asks for currentPage + 1,
        // so paging follows the server and not the local pageNo.
        currentPage = productWithPage.getCurrentPageNo();
        // This local list hides the field of the same name, so the field is reached as this.list
        // below.
        List<ProductInfo> list = productWithPage.getList();
        if (list != null) {
            // A refresh replaces the contents; the first load and load-more append to them.
            if (status == REFRESHDATA) {
                this.list.clear();
            }

            this.list.addAll(list);

            // The toast shows only when more than one page of 12 has built up and the server says
            // this is the last page, so a short first page gives no toast. Example: 12 items, then
            // 5 more gives 17 > 12 with pageFlag -1, so it shows.
            if (this.list.size() > 12 && pageFlag == -1)
                        Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT)
                                .show();


            // Both indicators are stopped whichever gesture sent the request.
            scrollView.stopLoadMore();
            scrollView.stopRefresh();

            // A new adapter is built on the first reply or whenever none is set; later replies
            // only notify the existing adapter that the list changed. The adapter class follows
            // pageType, and a value outside 0–2 sets none.
            if (status == INITDATA || gvContent.getAdapter() == null) {
                switch (pageType){
                    case NEWCOMMODITY:
                        newCommodityAdapter = new NewCommodityAdapter(this, this.list);
                        gvContent.setAdapter(newCommodityAdapter);
                        break;

                    case ACCURATECOUNT:
                        accurateCountAdapter = new AccurateCountAdapter(this, this.list);
                        gvContent.setAdapter(accurateCountAdapter);
                        break;
                    case HOTSALE:
                        hotSaleAdapter = new HotSaleAdapter(this, this.list);
                        gvContent.setAdapter(hotSaleAdapter);
                        break;
                }
            } else {
                switch (pageType) {
                    case NEWCOMMODITY:
                        // The adapter is set by the first response that fills the grid.
                        if (newCommodityAdapter != null)
                            newCommodityAdapter.notifyDataSetChanged();
                        break;
                    case ACCURATECOUNT:
                        if (accurateCountAdapter != null)
                            accurateCountAdapter.notifyDataSetChanged();
                        break;
                    case HOTSALE:
                        if (hotSaleAdapter != null)
                            hotSaleAdapter.notifyDataSetChanged();
                        break;

                }
            }



        }
    }

    @Override
    public void onFinished() {

        loadState = START;
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1 and is ignored while another request is running.
        if (loadState != LOADING) {
            loadState = LOADING;
            pageNo = 1;
            getDataFromServer(REFRESHDATA);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a request is running or after the last page has arrived.
        if (loadState != LOADING && pageFlag != -1) {
            loadState = LOADING;
            pageNo = currentPage + 1;
            getDataFromServer(LOADMORE);
        }
    }

    /**
     * Sizes the grid to its full content height by adding up one measured item per row, with three
     * columns assumed. Example: 7 items gives ceil(7 / 3.0) = 3 rows, and items 200 px tall with
     * 10 px spacing give 3 × 210 = 630 px.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int measureHeight() {
        ListAdapter adapter = gvContent.getAdapter();
        if (adapter == null) return 0;

        int verticalSpacing = gvContent.getVerticalSpacing();
        int itemHeight = 0;
        int totalHeight = 0;
        int coulmnsNum = 3;
        int count = adapter.getCount();
        int rowsCount = (int) Math.ceil(count / (double) coulmnsNum);
        int len = adapter.getCount();
        for (int i = 0; i < rowsCount; i++) {
            View listItem = adapter.getView(i, null, gvContent);
            if (listItem != null) {
                // measure(0, 0) passes unspecified size specs, so each item reports its natural
                // height; a position whose view is null adds nothing to the total.
                listItem.measure(0, 0);
                itemHeight = listItem.getMeasuredHeight();
                totalHeight += itemHeight + verticalSpacing;
            }
        }

        ViewGroup.LayoutParams params = gvContent.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = totalHeight;
        gvContent.setLayoutParams(params);
        return params.height;
    }
}
