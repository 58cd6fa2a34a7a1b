/*
 * Shows the seller's purchase requests as three pages of SellerWishFragment, built with indexes 0,
 * 1 and 2, inside a ViewPager linked to a TabLayout. initView restyles the top bar, builds the
 * fragment list and pager adapter, and has the first page load with initData1(false). initListners
 * then wires the back button and tab syncing, after which each tab selection moves the pager and
 * reloads that page with initData1(true).
 */
package com.belviro.android.seller.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseFragmentActivity;
import com.belviro.android.seller.adapter.SellWishPagerAdapter;
import com.belviro.android.seller.fragment.SellerWishFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家需求模块
 */
public class SellerWishActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    //入口父类容器
    private RelativeLayout back_malls;
    //返回图标
    private ImageView addressPic;
    //地址模块title
    private TextView address_text;
    //地址模块完成
    private TextView adress_finish;
    //地址模块文字
    private TextView adress_name;

    private FragmentManager fragmentManager;

    //Fragment的list集合
    private List<Fragment> fragmentList;

    /**
     * tablayout组件
     */
    private TabLayout tablayout;
    private SellerWishFragment sellerWishFragment;//未回复Fragment
    private SellerWishFragment hasReplyFragment;//已回复Fragment
    private SellerWishFragment attentionWishFragment;//关注Fragment
    /**
     * 3个Fragment的容器 viewpaper
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_wish);
        initView();
        initListners();
    }

    /**
     * Order matters: the fragment list is filled before the adapter is built, and the adapter is
     * set before setupWithViewPager, which creates the tabs from it.
     */
    private void initView() {
        //标题栏改为红色
        View view_top = findViewById(com.yalantis.ucrop.R.id.top);
        view_top.setBackgroundColor(getResources().getColor(R.color.common_red));

        //界面id
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);
        addressPic = (ImageView) findViewById(R.id.address_pic);
        //修改返回图标为白色的
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("求购信息");
        adress_name.setTextColor(getResources().getColor(R.color.white));


        fragmentList = new ArrayList<>();
        //第一个fragment
        sellerWishFragment = sellerWishFragment.newInstance(0);
        fragmentList.add(sellerWishFragment);
        //第二个fragment
        hasReplyFragment = hasReplyFragment.newInstance(1);
        fragmentList.add(hasReplyFragment);
        //第三个fragment
        attentionWishFragment = attentionWishFragment.newInstance(2);
        fragmentList.add(attentionWishFragment);

        //tabLayout组件
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        fragmentManager = getSupportFragmentManager();
        // The adapter receives the list in index order 0, 1, 2, which is also the tab order.
        SellWishPagerAdapter sellWishPagerAdapter = new SellWishPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(sellWishPagerAdapter);

        //将tablayout和viewpaper依赖起来
        tablayout.setupWithViewPager(viewPager);
        //首个Tab初始加载数据
        SellerWishFragment sellerWishFragment = (SellerWishFragment) fragmentList.get(0);
        // The tab listener is added later in initListners, so the first tab, selected by default,
        // never passes through onTabSelected and must be loaded here.
        sellerWishFragment.initData1(false);


    }

    /**
     * 初始化监听事件
     */
    private void initListners() {
        //返回
        back_malls.setOnClickListener(this);
        //viewpaper 滑动改变事件
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        //监听到tab变化,调用viewPager的滚动
        //tablayout的状态1.选中，2未选中，3.重新选定
        tablayout.setOnTabSelectedListener(this);


    }


    //返回按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;
        }
    }

    //tablayout状态监听事件
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is both the pager page and the index into fragmentList, since both
        // follow the same order.
        int index = tab.getPosition();
        viewPager.setCurrentItem(index);
        SellerWishFragment sellerWishFragment = (SellerWishFragment) fragmentList.get(index);
        // Every selection reloads with true, even for a page that has already been loaded.
        sellerWishFragment.initData1(true);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
