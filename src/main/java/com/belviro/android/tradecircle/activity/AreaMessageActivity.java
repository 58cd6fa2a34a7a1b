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
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TipsBadge;
import com.belviro.android.tradecircle.entity.myArea.TipsBadges;
import com.belviro.android.tradecircle.fragment.AreaFragment;
import com.belviro.android.tradecircle.fragment.ExhibitionFragment;
import com.belviro.android.tradecircle.fragment.TopicFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class AreaMessageActivity extends FragmentActivity implements JsonInterface, RedPoint {
    private LinearLayout  mBack;
    private ViewPager  vp ;
    private List<Fragment>  mFragmentList ;
    private FragmentPagerAdapter pagerAdapter ;
    private Fragment mAreaFragment ;
    private  Fragment mExhibitionFragment ;
    private  Fragment mTopicFragment ;
    private TextView mArea ;
    private TextView mExhi ;
    private TextView mTopic ;
    private TextView mTopText ;
    private TextView redPoint1;
    private TextView  redPoint2;
    private TextView redPoint3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_message);
        mFragmentList = new ArrayList<>() ;
        mAreaFragment = new AreaFragment() ;
        mExhibitionFragment = new ExhibitionFragment() ;
        mTopicFragment = new TopicFragment() ;
        mFragmentList.add(mAreaFragment) ;
        mFragmentList.add(mExhibitionFragment) ;
        mFragmentList.add(mTopicFragment) ;
        initView();
        initEvent();

    }

    private void initView() {
        mTopText = (TextView) findViewById(R.id.top_tv);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        vp = (ViewPager) findViewById(R.id.viewPager);
        mArea = (TextView) findViewById(R.id.all_goods);
        mExhi = (TextView) findViewById(R.id.recommended_goods);
        mTopic = (TextView) findViewById(R.id.promotion_goods);
        redPoint1  = (TextView) findViewById(R.id.redpoint1);
        redPoint2  = (TextView) findViewById(R.id.redpoint2);
        redPoint3  = (TextView) findViewById(R.id.redpoint3);
        RedPoint();
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }
        };

        vp.setAdapter(pagerAdapter);
        mArea.setTextColor(getResources().getColor(R.color.business_bg));
        mExhi.setTextColor(getResources().getColor(R.color.release_top_text_color));
        mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position==0){
                    ((AreaFragment)mAreaFragment).RedPoint() ;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    if (AreaFragment.mFragment != null){
                        AreaFragment.mFragment.getData(3);
                    }
                    mArea.setTextColor(getResources().getColor(R.color.business_bg));
                    mExhi.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    vp.setCurrentItem(0);
                    ((AreaFragment)mAreaFragment).RedPoint() ;
                }else if (1 == position){
                    if (ExhibitionFragment.mFragment != null){
                        ExhibitionFragment.mFragment.getData(2);
                    }
                    mExhi.setTextColor(getResources().getColor(R.color.business_bg));
                    mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    vp.setCurrentItem(1);
                    ((ExhibitionFragment)mExhibitionFragment).RedPoint() ;
                }else if (2 == position){
                    mTopic.setTextColor(getResources().getColor(R.color.business_bg));
                    mExhi.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    vp.setCurrentItem(2);
                    ((TopicFragment)mTopicFragment).RedPoint() ;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void initEvent() {
        mTopText.setText("消息");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AreaFragment.mFragment != null){
                    AreaFragment.mFragment.getData(3);
                }
                mArea.setTextColor(getResources().getColor(R.color.business_bg));
                mExhi.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                vp.setCurrentItem( 0);        }
        });
        mExhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExhibitionFragment.mFragment != null){
                    ExhibitionFragment.mFragment.getData(2);
                }
                mExhi.setTextColor(getResources().getColor(R.color.business_bg));
                mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mTopic.setTextColor(getResources().getColor(R.color.release_top_text_color));
                vp.setCurrentItem( 1);

            }
        });
        mTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopic.setTextColor(getResources().getColor(R.color.business_bg));
                mExhi.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mArea.setTextColor(getResources().getColor(R.color.release_top_text_color));
                vp.setCurrentItem( 2);

            }
        });
    }
    private void RedPoint(){
        //提醒消息红点显示
        String url = MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/getMy.do";
        RequestParams rp = new RequestParams(url);// 请求链接地址
        rp.addQueryStringParameter("wd", "xUtils");
        PostEntity postEntity = new PostEntity(this, 1, TipsBadges.class, rp);
        HttpUtils.getInstance().postEntity(postEntity);
    }


    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (1 == status){
            if (t instanceof TipsBadges) {
                TipsBadges tips = (TipsBadges) t;
                TipsBadges.TipsResInfo info = tips.getResInfo();
                List<TipsBadge> tipsList = info.getTipsBadges();
                for (TipsBadge tip : tipsList){
                    if (tip != null){
                        //域内消息
                        if (tip.getType() == 3) {

                            if (tip.getCount()>0){
                                redPoint1.setVisibility(View.VISIBLE);
                                if(tip.getCount()<99){
                                    redPoint1.setText(tip.getCount()+"");
                                }else{
                                    redPoint1.setText("…");
                                }
                            }else{
                                redPoint1.setVisibility(View.GONE);
                            }
                        }
                        //域外消息
                        if (tip.getType() == 4){
                            if (tip.getCount()>0){
                                redPoint2.setVisibility(View.VISIBLE);
                                redPoint2.setText(tip.getCount()+"");
                            }else{
                                redPoint2.setVisibility(View.GONE);

                            }
                        }
                        //关注话题消息
                        if (tip.getType() == 5){

                            if (tip.getCount()>0){
                                redPoint3.setVisibility(View.VISIBLE);
                                redPoint3.setText(tip.getCount()+"");
                            }else{
                                redPoint3.setVisibility(View.GONE);

                            }
                        }
                    }
                }

            }

        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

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
    public void setRead(int type) {
        RedPoint();
    }
}
