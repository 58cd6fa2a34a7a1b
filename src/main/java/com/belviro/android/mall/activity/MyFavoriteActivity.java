/*
 * Shows the user's favorites as two swipeable pages, shop favorites first and goods favorites
 * second, in a ViewPager under two tab labels with an underline view beneath each. Tapping a tab
 * and swiping both end in the same highlight state: the chosen label gets the mall colour and only
 * its underline shows. The top-right action switches the current page's fragment into or out of
 * edit mode through a static reference on that fragment class. The left and right flags keep each
 * page's edit state so the action label can be restored after a swipe. The network callbacks
 * required by JsonInterface only write empty log lines.
 */
package com.belviro.android.mall.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.mall.fragment.FavoriteGoodsFragment;
import com.belviro.android.mall.fragment.FavoriteShopFragment;

import org.xutils.common.Callback.CancelledException;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 */

public class MyFavoriteActivity extends FragmentActivity implements View.OnClickListener, JsonInterface {
    private LinearLayout mBack;//返回
    private TextView mTopText;//标题
    private TextView mShopText;//店铺收藏
    private TextView mGoodsText;//商品收藏
    private TextView mEdit;//编辑
    private View leftView;
    private View rightView;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragmentsList;

    private Fragment mShopFragment; // 店铺收藏页面
    private Fragment mGoodsFragment; // 商品收藏页面

    /**
     * Edit state of the shop page. It flips on each action press made while page 0 is current and
     * the network is up, and onPageSelected reads it to choose the edit or done label.
     */
    private boolean left;
    /**
     * Edit state of the goods page, handled the same way as left for page 1.
     */
    private boolean right;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        initView();
        initEvent();
        // The pager opens on page 0 without calling onPageSelected, so the first tab's colour and
        // underline are set here by hand.
        mShopText.setTextColor(getResources().getColor(R.color.mall_bg));

        leftView.setVisibility(View.VISIBLE);
        // The adapter already starts on item 0, so this call changes nothing and fires no
        // page-change callback.
        mViewPager.setCurrentItem(0);

    }


    private void initEvent() {
        mShopText.setOnClickListener(this);
        mGoodsText.setOnClickListener(this);
        mEdit.setOnClickListener(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.my_view_page);
        mShopText = (TextView) findViewById(R.id.name_shop);
        mGoodsText = (TextView) findViewById(R.id.name_goods);
        leftView = findViewById(R.id.line_left);
        rightView = findViewById(R.id.line_right);
        mEdit = (TextView) findViewById(R.id.top_iv_right3);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mTopText = (TextView) findViewById(R.id.top_tv);
        mTopText.setText("收藏夹");
        mEdit.setVisibility(View.VISIBLE);

        // The adapter returns these instances by position, so list order fixes the page order:
        // index 0 is the shop page and index 1 is the goods page.
        mFragmentsList = new ArrayList<Fragment>();

        mShopFragment = new FavoriteShopFragment();
        mGoodsFragment = new FavoriteGoodsFragment();
        mFragmentsList.add(mShopFragment);
        mFragmentsList.add(mGoodsFragment);

        //对访问的Fragment进行适配
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }

            @Override
            public int getCount() {
                // This is a fixed count and must match the two fragments added above, or getItem
                // will index past the end of the list.
                return 2;
            }
        };
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on swipes and also on tab taps, because setCurrentItem with a different
                // item fires this listener. It is the one place where the action label is matched
                // to the page now shown.
                if (position == 0) {
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(R.color.mall_bg));
                    mGoodsText.setTextColor(getResources().getColor(
                            R.color.release_top_text_color));
                    mViewPager.setCurrentItem(0);
                    // The label shows the saved state of the page just selected. For example, with
                    // left true, swiping back to the shop page shows the done label again.
                    if (!left) {
                        mEdit.setText("编辑");
                    } else {
                        mEdit.setText("完成");
                    }
                } else if (1 == position) {
                    rightView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(
                            R.color.release_top_text_color));
                    mGoodsText.setTextColor(getResources().getColor(R.color.mall_bg));
                    mViewPager.setCurrentItem(1);
                    if (!right) {
                        mEdit.setText("编辑");
                    } else {
                        mEdit.setText("完成");
                    }

                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_goods:
                // The label does not change here. Changing the item fires onPageSelected, which
                // sets the label for the new page.
                rightView.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mGoodsText.setTextColor(getResources().getColor(R.color.mall_bg));
                mViewPager.setCurrentItem(1);
                break;
            case R.id.name_shop:
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.mall_bg));
                mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mViewPager.setCurrentItem(0);

                break;
            case R.id.top_iv_right3:
                changeFragment();
                break;
        }
    }

    private void changeFragment() {
        // With no network, the mode does not change and the flag is not flipped, so the flag and
        // the fragment stay in the same state.
        if (CheckNetwork.isNetworkAvailable(this)) {
            // Only the page now shown is switched, and only that page's flag is flipped.
            int position = mViewPager.getCurrentItem();

            if (position == 0) {
                FavoriteShopFragment.shopFragment.shopFragment();
                left = !left;
            }
            if (1 == position) {
                FavoriteGoodsFragment.goodsFragment.GoodsFragment();
                right = !right;
            }
        } else {
            Toast.makeText(this, "请检查网络连接…", Toast.LENGTH_SHORT).show();
        }
    }

    //=============== 访问网络的回调 start =============//
    @Override
    public void onReceiveMsg(Object t) {
    }

    @Override
    public void onReceiveMsg(Object t, int type) {
        Log.e("", "");
    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {
        Log.e("", "");
    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int type) {
        Log.e("", "");
    }

    @Override
    public void onError(Throwable ex, int errorCode) {
        Log.e("", "");
    }

    @Override
    public void onError(Throwable ex) {
        Log.e("", "");
    }

    @Override
    public void onCancelled(CancelledException cex) {
        Log.e("", "");
    }

    @Override
    public void onFinished() {
        Log.e("", "");
    }
    //=============== 访问网络的回调 end =============//

}
