package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TipsBadge;
import com.belviro.android.tradecircle.entity.myArea.TipsBadges;
import com.belviro.android.tradecircle.fragment.MineCircleFragment;
import com.belviro.android.tradecircle.fragment.MineExhibiFragment;
import com.belviro.android.tradecircle.fragment.MineTopicFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Three tabs over one ViewPager with a red badge per tab. The badges come from one request that
 * runs at creation and again on every setRead.
 */
public class MineNewestActivity extends FragmentActivity implements JsonInterface, View.OnClickListener, RedPoint {

    private LinearLayout ly_back;

    private TextView mText, redPoint1,redPoint2,redPoint3,mArea,mExhibition,mTopic,id_chci_TextView;
    private ViewPager vp;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> mFragmentList;
    private Fragment mineCircleFragment, mineTopicFragment,mineExhibitionFragment;



    /**
     * The request callbacks below are left empty, so a failed or cancelled badge request leaves
     * each badge as it was.
     */
    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine__area);

        //初始化Fragment
        mFragmentList = new ArrayList<Fragment>();
        mineCircleFragment = new MineCircleFragment();
        mineExhibitionFragment = new MineExhibiFragment();
        mineTopicFragment = new MineTopicFragment();
        // The order added here fixes the page index: 0 topic, 1 circle, 2 exhibition. The casts in
        // onPageSelected depend on this order.
        mFragmentList.add(mineTopicFragment);
        mFragmentList.add(mineCircleFragment);
        mFragmentList.add(mineExhibitionFragment);
        initView();
        initEvent();

        //我的动态提示小红点
        RedPoint();
    }

    private void initView() {
        mText = (TextView) findViewById(R.id.top_tv);
        mText.setText("最新动态");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mArea=(TextView)findViewById(R.id.id_area);
        mExhibition=(TextView)findViewById(R.id.id_exhibition);
        mTopic=(TextView)findViewById(R.id.id_topic);
        vp=(ViewPager)findViewById(R.id.viewPager);
        redPoint1 = (TextView) findViewById(R.id.redpoint1);
        redPoint2 = (TextView) findViewById(R.id.redpoint2);
        redPoint3 = (TextView) findViewById(R.id.redpoint3);
        id_chci_TextView=(TextView)findViewById(R.id.id_chci_TextView);
        // getItem indexes mFragmentList directly, so any page count above the list size throws
        // IndexOutOfBoundsException.
        pagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                // Must equal mFragmentList.size(). It is hard-coded to the three fragments added
                // in onCreate.
                return 3;
            }
        };
        vp.setAdapter(pagerAdapter);
        // The listener is attached only after this, so the colours for the initial page 0 are set
        // by hand here.
        mArea.setTextColor(getResources().getColor(R.color.business_bg));
        mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
        mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
        vp.setCurrentItem(0);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.e("","");

                // onPageScrolled fires repeatedly during a drag. While page 0 is the left-hand
                // page, this calls the topic fragment's RedPoint on every callback, not once per
                // swipe.
                if(position==0){
                    ((MineTopicFragment) mineTopicFragment).RedPoint();
                }


            }

            @Override
            public void onPageSelected(int position) {

                Log.e("","");

                // Tab mapping by position: 0 is mArea, 1 is mExhibition and 2 is mTopic. The
                // selected tab gets business_bg and the other two get release_top_text_color.
                // initEvent uses the same mapping.
                if(position == 0) {
                    mArea.setTextColor(getResources().getColor(R.color.business_bg));
                    mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    vp.setCurrentItem(0);

                    //文章
                    ((MineTopicFragment) mineTopicFragment).RedPoint();
                }else if (1==position){
                    mExhibition.setTextColor(getResources().getColor(R.color.business_bg));
                    mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    vp.setCurrentItem(1);
                    //帖子
                    ((MineCircleFragment) mineCircleFragment).RedPoint();

                }else if (2==position){
                    mTopic.setTextColor(getResources().getColor(R.color.business_bg));
                    mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    vp.setCurrentItem(2);
                    //展会
                    ((MineExhibiFragment) mineExhibitionFragment).RedPoint();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //跳转
        id_chci_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MineNewestActivity.this,ExhibitionActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initEvent() {
        // Each click handler sets its colours directly and also switches the page, which fires
        // onPageSelected and sets the same colours again.
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArea.setTextColor(getResources().getColor(R.color.business_bg));
                mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                vp.setCurrentItem(0);
            }
        });

        mExhibition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExhibition.setTextColor(getResources().getColor(R.color.business_bg));
                mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                vp.setCurrentItem(1);
            }
        });

        mTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopic.setTextColor(getResources().getColor(R.color.business_bg));
                mExhibition.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                vp.setCurrentItem(2);
            }
        });

    }

    //我的动态提示小红点
    private void RedPoint() {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST +"/phone/tipsBadge/getMy.do");
        params.addQueryStringParameter("wd", "xUtils");

        // The 1 here matches the status that onReceiveMsg(Object, int) checks, and any other
        // status is ignored.
        PostEntity<TipsBadges> postEntity = new PostEntity(
                this, 1,
                TipsBadges.class, params);

        //发送请求
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_back:
                finish();
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // The instanceof check also drops a null result.
        if(1==status && t instanceof TipsBadges) {
            TipsBadges tips = (TipsBadges) t;

            TipsBadges.TipsResInfo info = tips.getResInfo();
            List<TipsBadge>  tipsList =  info.getTipsBadges();


            // Badge type 0, 1 and 2 map to redPoint1, 2 and 3. A count above zero shows the badge
            // and zero or less hides it. A type the response leaves out, or any other type value,
            // leaves its badge unchanged. Null entries are skipped.
            for(TipsBadge dyTips : tipsList) {
                if(dyTips != null) {
                    if(dyTips.getType() == 0) {
                        if(dyTips.getCount()>0){
                            redPoint1.setVisibility(View.VISIBLE);
                        }else{
                            redPoint1.setVisibility(View.GONE);
                        }
                    }
                    if(dyTips.getType() == 1) {
                        if(dyTips.getCount()>0){
                            redPoint2.setVisibility(View.VISIBLE);
                        }else{
                            redPoint2.setVisibility(View.GONE);
                        }

                    }
                    if(dyTips.getType() == 2) {
                        if(dyTips.getCount()>0){
                            redPoint3.setVisibility(View.VISIBLE);
                        }else{
                            redPoint3.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void setRead(int typePoint) {
        RedPoint();
    }
}
