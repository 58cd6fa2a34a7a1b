/*
 * Feeds three GuideFragment pages to a ViewPager, creating each page on first request and reusing
 * it afterwards.
 */
package com.belviro.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belviro.android.common.fragment.GuideFragment;

public class GuideAdapter extends FragmentPagerAdapter {
  /**
   * The array length, three, is the page count getCount reports, and slots fill lazily.
   */
  private GuideFragment[] mDynamicFragments = new GuideFragment[3];

  public GuideAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Position must lie in 0..2, matching getCount.
   */
  @Override public Fragment getItem(int position) {
    //当选中指定页数，如果判断当前指定页数未实例化，就重新实例化一次
    if (mDynamicFragments[position] == null) {
      mDynamicFragments[position] = GuideFragment.newInstance(position);
    }
    return mDynamicFragments != null ? mDynamicFragments[position] : null;
  }

  @Override public int getCount() {
    return mDynamicFragments != null ? mDynamicFragments.length : 0;
  }
}
