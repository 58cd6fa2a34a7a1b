/*
 * Shows a post-purchase screen with links to the order list or home and a two-column grid of
 * recommended products fetched page by page from guessListBuyBack. The grid sits in an inflated
 * view hosted by an XScrollView whose pull-refresh and load-more are switched off at setup, and
 * onCreate requests the first page. Replies arrive in onReceiveMsg, where the request code decides
 * whether the list is replaced or appended, and pageNo advances on each non-empty page.
 * refreshState blocks overlapping requests and is cleared in onFinished.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.HotSaleAdapter;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.ProductList;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class PurchaseSuccessActivity extends BaseActivity implements XScrollView.IXScrollViewListener {
    /**
     * LOADING and REFRESH share the value 1, as do START and GETDATE at 0. refreshState is
     * compared against the first pair, while REFRESH and GETDATE are the request codes sent.
     */
    private static final int LOADING = 1;
    private static final int REFRESH = 1;
    private static final int START = 0;
    private static final int GETDATE = 0;
    private int refreshState = START;
    /**
     * pageNo is the next page to request; it starts at 1 and grows by one for each non-empty
     * reply.
     */
    private int pageSize = 15;
    private int pageNo = 1;
    private List<ProductInfo> list = new ArrayList<ProductInfo>();

    private HotSaleAdapter adapter;
    private GridView gvContent;
    private LinearLayout lyBack;
    private TextView tvCheckOrders;
    private TextView tvBackHome;
    private GridView gridView;
    private XScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_success);
        gridView = (GridView) findViewById(R.id.grid_view);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        // The back bar opens the order list with pageNum 2 and closes this screen.
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseSuccessActivity.this, OrderListActivity.class);
                intent.putExtra("pageNum", 2);
                startActivity(intent);
                finish();
            }
        });
        tvCheckOrders = (TextView) findViewById(R.id.tv_check_orders);
        tvBackHome = (TextView) findViewById(R.id.tv_back_home);
        // Unlike the back bar, these two links open their target without finishing this screen.
        tvCheckOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseSuccessActivity.this, OrderListActivity.class);
                intent.putExtra("pageNum", 2);
                startActivity(intent);
            }
        });
        tvBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseSuccessActivity.this, MainMarketActivity.class);
                intent.putExtra("pageNum", MainMarketActivity.HOME);
                startActivity(intent);
            }
        });
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        /**
         * 初始化控件
         * */
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        // The grid is inflated separately and handed to scrollView.setView; focus is turned off on
        // it so it does not take focus inside the scroll view.
        View view = View.inflate(this, R.layout.mall_scrollview_content,
                null);
        if (view != null) {
            gvContent = (GridView) view.findViewById(R.id.gv_scroll_content);
            gvContent.setFocusable(false);
            gvContent.setFocusableInTouchMode(false);
            gvContent.setNumColumns(2);
            gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from the adapter, so a null entry opens nothing; PURCHASE set
                    // to 1 is passed on to the detail screen.
                    ProductInfo productInfo = (ProductInfo) parent.getAdapter().getItem(position);
                    if (productInfo != null) {
                        Intent intent = new Intent(PurchaseSuccessActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("productInfo", productInfo);
                        intent.putExtra("PURCHASE", 1);
                        startActivity(intent);
                    }
                }
            });
        }
        scrollView.setView(view);
        refresh();
    }

    private void getData(int requestCode) {
        String url = MyApplication.MALL_HOST + "/product/guessListBuyBack";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // Paging goes in the body; pageNo itself changes only when a non-empty reply arrives.
        requestParams.addBodyParameter("pageNo", "" + pageNo);
        requestParams.addBodyParameter("pageSize", "" + pageSize);
        PostEntity postEntity = new PostEntity(this, requestCode, ProductList.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Resets to the first page and requests with REFRESH, so the reply replaces the whole list.
     */
    private void refresh() {
        pageNo = 1;
        getData(REFRESH);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PurchaseSuccessActivity.this, OrderListActivity.class);
        intent.putExtra("pageNum", 2);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinished() {
        // Stops both indicators and clears the guard so the next pull can send a request.
        scrollView.stopRefresh();
        scrollView.stopLoadMore();
        refreshState = START;
    }

    @Override
    public void onRefresh() {
        // Because REFRESH equals LOADING, a load-more still in progress also blocks a refresh
        // here, and the reverse holds in onLoadMore.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshState != LOADING) {
            refreshState = LOADING;
            getData(GETDATE);
        }
    }

    @Override
    public void onReceiveMsg(Object t, int requestCode) {
        ProductList productList = (ProductList) t;
        // A null resInfo is ignored without a message; an empty one shows a toast and leaves
        // pageNo and the grid unchanged.
        List<ProductInfo> tempList = productList.getResInfo();
        if (tempList != null) {
            if (tempList.size() == 0) {
                ToastTools.show(this, "没有更多数据了");
            } else {
                pageNo++;
                // REFRESH replaces the list and builds a new adapter, so after several pages the
                // grid drops back to the first page only.
                if (requestCode == REFRESH) {
                    list = tempList;
                    adapter = new HotSaleAdapter(this, list);
                    gvContent.setAdapter(adapter);
                }
                if (requestCode == GETDATE) {
                    // Appends into the same list the adapter already holds, so
                    // notifyDataSetChanged is enough; a new adapter is built only if none exists
                    // yet.
                    list.addAll(tempList);
                    if (adapter == null) {
                        adapter = new HotSaleAdapter(this, list);
                        gvContent.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
