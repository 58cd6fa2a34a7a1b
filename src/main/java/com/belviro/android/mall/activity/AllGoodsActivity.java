/*
 * Shows one store's goods split by store category: it loads the category list from the server,
 * creates one AllGoodsFragment per category and links the pages to tabs. onCreate reads the store
 * id and name, binds the views, and requests the categories only when a store id was passed. The
 * one reply it handles, status 1 carrying a StoreCategory, fills the title list and the fragment
 * list in the same order and then installs the inner PagerAdapter, which reads both lists by
 * position. With no categories, an empty-state view takes the place of the tabs.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.StoreCategory;
import com.belviro.android.mall.entity.StoreCategoryEntity;
import com.belviro.android.mall.fragment.AllGoodsFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AllGoodsActivity extends FragmentActivity implements JsonInterface {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    //    viewPager中的fragment集合
    private List<AllGoodsFragment> fragmentList;
    private FragmentManager fragmentManager;
    private FragmentPagerAdapter mAdapter;
    private List<String> listTitles;
    private LinearLayout mBack;
    private String myShopName;//从上一页面传过来的店铺名称
    private String myStoreId;
    private List<StoreCategoryEntity> mCategoryList;
    private TextView topShopName;
    private LinearLayout noData;
    private TextView mTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_goods);
        Intent intent = getIntent();
        myStoreId = intent.getStringExtra("storeId");
        myShopName = intent.getStringExtra("storeName");
        initData();
        if(myStoreId != null){
            getClassifyData(myStoreId);
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * 初始化界面控件
     */
    private void initData() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentList = new ArrayList<>();
        tabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        topShopName = (TextView) findViewById(R.id.top_tv);
        // The title comes from the storeName extra and may be null.
        topShopName.setText(myShopName);
        noData = (LinearLayout) findViewById(R.id.ly_no_order);
        mTv = (TextView) findViewById(R.id.id_text);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllGoodsActivity.this.finish();
            }
        });

    }

    /**
     * A multipart POST carrying the store id; status 1 tags the reply for onReceiveMsg.
     */
    private void getClassifyData(String storeId) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST+"/storeCategory/cates");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("storeId", storeId);
        PostEntity postEntity = new PostEntity(AllGoodsActivity.this,1, StoreCategory.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t) {

    }
    @Override
    public void onReceiveMsg(Object t, int status) {
        // Other statuses and other payload types are ignored.
        if(status == 1 && t instanceof StoreCategory){
            StoreCategory category = (StoreCategory) t;
            mCategoryList = category.getResInfo();
            /**
             *  设置TabLayout的标题
             */
            listTitles = new ArrayList<>();
            for (int i = 0; mCategoryList != null && i < mCategoryList.size(); i++) {
                listTitles.add(mCategoryList.get(i).getCategoryName());

            }
            // With no category names, including when the list is null, the empty-state view is
            // shown and the tabs are hidden; the method then returns before any pager is set up.
            if(listTitles.isEmpty() || listTitles.size() == 0){
                noData.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
            }else {
                noData.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
            }
            if(mCategoryList == null || mCategoryList.isEmpty()){
                return;
            }else {
                for (int i = 0; i < mCategoryList.size(); i++) {
                    AllGoodsFragment fragment = new AllGoodsFragment();
                    // Each fragment gets the store id and its own category layer, so page i lists
                    // the goods of category i and matches title i.
                    fragment.setFragmentType(myStoreId,mCategoryList.get(i).getCategoryLayer());
                    fragmentList.add(fragment);

                }
                //    为TabLayout添加Tab项
                fragmentManager = getSupportFragmentManager();
                // Calling setupWithViewPager after setAdapter makes the tabs take their labels
                // from getPageTitle.
                viewPager.setAdapter(new PagerAdapter(fragmentManager, listTitles));
                //    将TabLayout和ViewPager绑定在一起
                tabLayout.setupWithViewPager(viewPager);
            }


        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {
        // This and the callbacks below only log an empty message; list replies, errors,
        // cancellation and completion change nothing on screen.
        Log.e("", "");
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {
        Log.e("", "");
    }

    @Override
    public void onError(Throwable ex) {
        Log.e("", "");
    }

    @Override
    public void onError(Throwable ex, int status) {
        Log.e("", "");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e("", "");
    }

    @Override
    public void onFinished() {
        Log.e("", "");
    }

    class PagerAdapter extends FragmentPagerAdapter {
        private List<String> listTitles;

        public PagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            listTitles = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments come from the list built earlier and are not created here; the count
            // follows fragmentList, which lines up with listTitles because both are filled from
            // the same category list.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The leading space in the title is a placeholder that the ImageSpan replaces with the
            // icon at its natural size, so a category named Shoes shows as the icon followed by
            // Shoes.
            Drawable image = getResources().getDrawable(R.mipmap.info);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight()); //设置边界
            SpannableString sb = new SpannableString(" " + listTitles.get(position));
                /*创建一个 ImageSpan 每一个 ImageSpan 对应一个图片*/
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);

                /*用这个对象代替字符串*/
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return sb;
        }
    }

}
