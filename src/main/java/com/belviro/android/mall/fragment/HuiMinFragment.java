/*
 * Builds a looping image carousel from two fixed arrays of image addresses. MyPagerAdapter turns
 * the arrays into pages, InfinitePagerAdapter wraps it for endless paging, and the pager animates
 * page changes with RotationPageTransformer. initViews also stores the instance in the static
 * mFragment field, so that field refers to whichever instance built its views last.
 */
package com.belviro.android.mall.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.example.com.belviro.R;
import com.belviro.android.mall.adapter.MyPagerAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.view.InfinitePagerAdapter;
import com.belviro.android.mall.view.MyViewPager;
import com.belviro.android.mall.view.RotationPageTransformer;

/**
 * 文件名：com.belviro.android.mall.fragment
 * 说明：优选下面的惠民优选Fragment
 */
public class HuiMinFragment extends BaseFragment {

    private View view;

    //实例化本Fragment对象
    public static HuiMinFragment mFragment;

    private MyViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    //轮播图
    private String[] pic = {
            "http://img06.tooopen.com/images/20160921/tooopen_sy_179583447187.jpg",
            "http://p3.wmpic.me/article/2017/11/03/1509688487_JaqSOFGN.jpg",
            "https://www.fotor.com/images2/features/crop/crop_2.jpg",
            "http://seopic.699pic.com/photo/50035/0520.jpg_wh1200.jpg"

    };
    //第二组轮播图
    private String[] pic2 = {
            "http://pic.qiantucdn.com/58pic/11/62/42/97G58PIC7hc.jpg!/fw/780/watermark/url/L3dhdGVybWFyay12MS4zLnBuZw==/align/center",
            "http://www.keaitupian.com/uploads/allimg/151024/223932F53-0.jpg",
            "http://p2.wmpic.me/article/2017/04/22/1492839241_nciiNHzu_215x185.jpg",
            "http://p2.wmpic.me/article/2017/04/05/1491360811_KGDMrHbN_215x185.jpg"
    };

    @Override public View initViews() {
        mFragment = this;

        view = View.inflate(mActivity, R.layout.fragment_change, null);
        mViewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        mPagerAdapter = new InfinitePagerAdapter(new MyPagerAdapter(pic,pic2,mActivity));
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageTransformer(true,new RotationPageTransformer());
        // Keeps three pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        mViewPager.setOffscreenPageLimit(3);

        return view;
    }
}
