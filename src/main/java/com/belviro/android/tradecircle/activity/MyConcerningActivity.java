/*
 * Shows the user's favorited shops and goods as two swipeable pages under a two-tab bar. Tab taps
 * and swipes both end in markTab, which marks the active tab. A tap also moves the ViewPager,
 * while a swipe only restyles the tabs because the pager has already moved. The back row finishes
 * the activity.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.fragment.FavoriteGoodsFragment;
import com.belviro.android.mall.fragment.FavoriteShopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description:我的关注
 */
public class MyConcerningActivity extends FragmentActivity implements View.OnClickListener{
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragmentsList;
    private TextView myConcerningText;
    private TextView myConcernedMeText;
    private Fragment mShopFragment;
    private Fragment mGoodsFragment;
    private View leftView;
    private View rightView;
    private boolean left;
    private boolean right;
    private LinearLayout mBack;
    private TextView mTopText;
    private TextView mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_concerning);

        initView();
        initEvent();

        // Styles the first tab directly instead of calling markTab(0), so the right underline and
        // the goods text color stay as the layout defines them.
        myConcerningText.setTextColor(getResources().getColor(R.color.mall_bg));
        leftView.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(0);
    }

    private void initEvent() {
        myConcerningText.setOnClickListener(this);
        myConcernedMeText.setOnClickListener(this);
    }

    private void initView() {
        mTopText = (TextView) findViewById(R.id.top_tv);
        mViewPager = (ViewPager) findViewById(R.id.my_view_page);
        myConcerningText = (TextView) findViewById(R.id.my_concerning);
        myConcernedMeText = (TextView) findViewById(R.id.name_goods);
        leftView = findViewById(R.id.line_left);
        rightView = findViewById(R.id.line_right);
        mBack = (LinearLayout) findViewById(R.id.ly_back);

        // Order in this list sets the page index: 0 is shops and 1 is goods, matching markTab and
        // the tab ids in onClick.
        mFragmentsList = new ArrayList<>();
        mShopFragment = new FavoriteShopFragment();
        mGoodsFragment = new FavoriteGoodsFragment();
        mFragmentsList.add(mShopFragment);
        mFragmentsList.add(mGoodsFragment);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands out the same instances each time; FragmentPagerAdapter only calls getItem
                // when no fragment is yet stored under that position's tag.
                return mFragmentsList.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at 2, so it must stay equal to the size of mFragmentsList or getItem would
                // be asked for an index that does not exist.
                return 2;
            }
        };

        mViewPager.setAdapter(mAdapter);
        // Swiping changes the page and restyles the tabs in onPageSelected, as taps do in onClick.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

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
            case R.id.my_concerning:
                // Restyles before switching pages; onPageSelected restyles once more only if the
                // page actually changes.
                markTab(0);
                mViewPager.setCurrentItem(0);
                break;

            case R.id.name_goods:
                markTab(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Underlines and colors the tab at position (0 shops, 1 goods) and unmarks the other.
     */
    private void markTab(int position) {
        // Any position other than 0 is treated as the goods tab.
        boolean first = position == 0;
        leftView.setVisibility(first ? View.VISIBLE : View.GONE);
        rightView.setVisibility(first ? View.GONE : View.VISIBLE);
        myConcerningText.setTextColor(getResources().getColor(first ? R.color.mall_bg : R.color.release_top_text_color));
        myConcernedMeText.setTextColor(getResources().getColor(first ? R.color.release_top_text_color : R.color.mall_bg));
    }
}
