/*
 * Shows the seller's order screen: four summary counters on top, and six order-status tabs backed
 * by SellerOrderFragments in a pager. onCreate finds the views, builds the titles and fragments,
 * attaches the adapter, opens the page given by the "pageNum" extra, and requests the order
 * counts. The count reply comes back through onReceiveMsg with flag 0 and fills the counters. Each
 * page change asks that page's fragment to fetch from the server again, starting from 0.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragmentActivity;
import com.belviro.android.seller.entity.OrderCountEntivity;
import com.belviro.android.seller.fragment.SellerOrderFragment;
import com.belviro.android.seller.view.SellerStockItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 卖家订单主界面
 */

public class SellerOrderActivity extends BaseFragmentActivity {

    private LinearLayout lyBack;
    private TextView topTv;
    private RelativeLayout lySearchOrder;

    /**
     * Start page index from the intent; it indexes both the pager and listFragment.
     */
    private int pageNum;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> listTit;
    private List<SellerOrderFragment> listFragment;
    private SellerOrderFragment allOrderFragment;
    private SellerOrderFragment unPaidFragment;
    private SellerOrderFragment waitConfirmFragment;
    private SellerOrderFragment hasSendFragment;
    private SellerOrderFragment dealDoneFragment;
    private SellerOrderFragment orderCancelFragment;
    private FragmentManager fragmentManager;

    private SellerStockItem newOrder;
    private SellerStockItem dayOrder;
    private SellerStockItem monthOrder;
    private SellerStockItem allOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        newOrder = (SellerStockItem) findViewById(R.id.ssi_new_order);
        dayOrder = (SellerStockItem) findViewById(R.id.ssi_day_order);
        monthOrder = (SellerStockItem) findViewById(R.id.ssi_month_order);
        allOrder = (SellerStockItem) findViewById(R.id.ssi_total_order);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        topTv = (TextView) findViewById(R.id.top_tv);
        lySearchOrder = (RelativeLayout) findViewById(R.id.ly_search_order);

        // initView must run before initData, since the adapter and the first page lookup read
        // listFragment and listTit.
        initView();
        initData();
        getOrderCount();
    }

    public void initView(){
        topTv.setText("我的订单");
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //back
                finish();
            }
        });
        lySearchOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SellerOrderActivity.this, SearchOrderActivity.class);
                startActivity(intent);
            }
        });
        listTit = new ArrayList<>();
        listFragment = new ArrayList<>();

        listTit.add("全部");
        listTit.add("未支付");
        listTit.add("接单确认");
        listTit.add("已发货");
        listTit.add("已完成");
        listTit.add("已取消");

        // The type sent to each fragment does not follow tab order: "all" uses 6, and the other
        // tabs use 1–5 in their listed order.
        allOrderFragment = new SellerOrderFragment();
        allOrderFragment.setType(6);
        unPaidFragment = new SellerOrderFragment();
        unPaidFragment.setType(1);
        waitConfirmFragment = new SellerOrderFragment();
        waitConfirmFragment.setType(2);
        hasSendFragment = new SellerOrderFragment();
        hasSendFragment.setType(3);
        dealDoneFragment = new SellerOrderFragment();
        dealDoneFragment.setType(4);
        orderCancelFragment = new SellerOrderFragment();
        orderCancelFragment.setType(5);

        // Order must match listTit, because the adapter takes titles and fragments by the same
        // position.
        listFragment.add(allOrderFragment);
        listFragment.add(unPaidFragment);
        listFragment.add(waitConfirmFragment);
        listFragment.add(hasSendFragment);
        listFragment.add(dealDoneFragment);
        listFragment.add(orderCancelFragment);
    }

    public void initData(){
        fragmentManager = getSupportFragmentManager();
        // setupWithViewPager builds the tabs from the adapter's page titles, so tab labels come
        // from getPageTitle.
        viewPager.setAdapter(new PagerAdapter(fragmentManager, listTit));
        tabLayout.setupWithViewPager(viewPager);

        // pageNum must be 0–5; any other value makes listFragment.get throw below.
        pageNum = getIntent().getIntExtra("pageNum",0);
        viewPager.setCurrentItem(pageNum);
        SellerOrderFragment orderFragment = listFragment.get(pageNum);
        // The page-change listener is added only after the start page is set, so the start page's
        // data is loaded here explicitly.
        orderFragment.getDataFromServer(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Loads data for every selected page, including ones already shown before.
                SellerOrderFragment orderFragment = listFragment.get(position);
                orderFragment.getDataFromServer(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Accepts only 1 up to size−1 (1–5 here); 0 and out-of-range values are ignored, so this
     * method never switches to the "all" tab.
     */
    public void changePageTo(int currentPage){
        if(currentPage > 0 && currentPage < listFragment.size()){

            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * 查询订单数量
     */
    public void getOrderCount(){
        // Asks for order statistics; the reply is delivered to onReceiveMsg with flag 0, the code
        // passed in the PostEntity.
        String url = MyApplication.MALL_HOST + "/orders/statsOrderCount";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        PostEntity postEntity = new PostEntity(this, 0, OrderCountEntivity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Flag 0 is the count request; each count is shown with the "笔" suffix, e.g. 7 becomes "7笔".
     */
    @Override
    public void onReceiveMsg(Object entity, int flag) {
        if(flag == 0){
            OrderCountEntivity orderCount = (OrderCountEntivity) entity;
            OrderCountEntivity.ResInfo resInfo = orderCount.getResInfo();
            newOrder.setContent("未支付", resInfo.getNewOrder() + "笔", true);
            dayOrder.setContent("今日成交", resInfo.getDayOrder() + "笔", true);
            monthOrder.setContent("本月成交", resInfo.getMonthOrder() + "笔", true);
            allOrder.setContent("总成交", resInfo.getTotalOrder() + "笔", true);
        }
    }

    /**
     * Reads the activity's listFragment directly, so it only ever serves the six fragments built
     * in initView.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        private List<String> listTitles;

       public PagerAdapter(FragmentManager fm, List<String> listTitle) {
            super(fm);
           this.listTitles = listTitle;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Bounds must be set or the drawable has zero size and the span draws nothing.
            Drawable image =getResources().getDrawable(R.mipmap.info);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            SpannableString sb = new SpannableString("" + listTitles.get(position));
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            // The image span covers the first character, so the icon replaces it, e.g. "全部" shows
            // as icon plus "部". Every title needs at least one character for this span.
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }
}
