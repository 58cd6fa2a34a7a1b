/*
 * Hosts three order-listing fragments in a ViewPager, with three text tabs for all goods,
 * recommended goods and promoted goods at positions 0, 1 and 2. onCreate builds the fragment list
 * first. initView then wires the pager and its page listener, and initEvent sets the title and the
 * click handlers. Choosing a page by swipe or by tab does the same three things. It asks the
 * matching fragment, through that fragment's static mFragment field, to reload with getData when
 * the field is set. It colours the chosen tab with mall_bg and the other two with
 * release_top_text_color. It then moves the pager.
 */
package com.belviro.android.seller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.fragment.AllRecommendPromotionFragment;
import com.belviro.android.seller.fragment.PromotionedFragment;
import com.belviro.android.seller.fragment.RecomoendedFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendPromotionActivity extends FragmentActivity {
	private ViewPager vp;
	/**
	 * Position in this list is the pager position, so the order of the add calls in onCreate
	 * decides which tab maps to which fragment.
	 */
	private List<Fragment> mFragmentList;
	private FragmentPagerAdapter pagerAdapter;
	private TextView tvAll, tvRecom, tvProno;
	private Fragment allFragment;
	private Fragment recommentFragment, promotionFragment;
	private LinearLayout mBack;
	private TextView mTopText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_promotion);
		mFragmentList = new ArrayList<Fragment>();
		allFragment = new AllRecommendPromotionFragment();
		recommentFragment = new RecomoendedFragment();
		promotionFragment = new PromotionedFragment();
		mFragmentList.add(allFragment);
		mFragmentList.add(recommentFragment);
		mFragmentList.add(promotionFragment);
		// initView must run before initEvent, because initEvent sets text and listeners on views
		// that initView looks up.
		initView();
		initEvent();
	}

	private void initView() {
		mTopText = (TextView) findViewById(R.id.top_tv);
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		vp = (ViewPager) findViewById(R.id.viewPager);
		tvAll = (TextView) findViewById(R.id.all_goods);
		tvRecom = (TextView) findViewById(R.id.recommended_goods);
		tvProno = (TextView) findViewById(R.id.promotion_goods);
		// The adapter hands back the instances already held in mFragmentList, so the static
		// mFragment fields and the pages refer to the fragments created here.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// Fixed at three to match the three fragments added in onCreate, so adding a tab
				// means changing both places.
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				return mFragmentList.get(position);
			}
		};
		vp.setAdapter(pagerAdapter);
		// 默认底部字体颜色
		tvAll.setTextColor(getResources().getColor(R.color.mall_bg));
		tvRecom.setTextColor(getResources().getColor(R.color.release_top_text_color));
		tvProno.setTextColor(getResources().getColor(R.color.release_top_text_color));
		// Page 0 starts selected. setCurrentItem on the item already shown does not fire
		// onPageSelected, which is why the starting tab colours are set by hand just above.
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// A fragment's static mFragment can still be null before that fragment is created.
				// In that case the reload is skipped and only the tab colours and the pager
				// change.
				if (position == 0) {
					if (AllRecommendPromotionFragment.mFragment != null) {
						AllRecommendPromotionFragment.mFragment.getData();
					}
					tvAll.setTextColor(getResources().getColor(R.color.mall_bg));
					tvRecom.setTextColor(getResources().getColor(R.color.release_top_text_color));
					tvProno.setTextColor(getResources().getColor(R.color.release_top_text_color));
					vp.setCurrentItem(0);
				} else if (1 == position) {
					if (RecomoendedFragment.mFragment != null) {
						RecomoendedFragment.mFragment.getData();
					}
					tvRecom.setTextColor(getResources().getColor(R.color.mall_bg));
					tvAll.setTextColor(getResources().getColor(R.color.release_top_text_color));
					tvProno.setTextColor(getResources().getColor(R.color.release_top_text_color));
					vp.setCurrentItem(1);
				} else if (2 == position) {
					if (PromotionedFragment.mFragment != null) {
						PromotionedFragment.mFragment.getData();
					}
					tvProno.setTextColor(getResources().getColor(R.color.mall_bg));
					tvRecom.setTextColor(getResources().getColor(R.color.release_top_text_color));
					tvAll.setTextColor(getResources().getColor(R.color.release_top_text_color));
					vp.setCurrentItem(2);
				}
			}
		});
	}

	private void initEvent() {
		mTopText.setText("推荐促销");
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A tab tap does the onPageSelected work directly. If the pager really changes page,
		// setCurrentItem then fires onPageSelected as well, so getData can run twice for one tap.
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AllRecommendPromotionFragment.mFragment != null) {
					AllRecommendPromotionFragment.mFragment.getData();
				}
				tvAll.setTextColor(getResources().getColor(R.color.mall_bg));
				tvRecom.setTextColor(getResources().getColor(R.color.release_top_text_color));
				tvProno.setTextColor(getResources().getColor(R.color.release_top_text_color));
				vp.setCurrentItem(0);
			}
		});
		tvRecom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RecomoendedFragment.mFragment != null) {
					RecomoendedFragment.mFragment.getData();
				}
				tvRecom.setTextColor(getResources().getColor(R.color.mall_bg));
				tvAll.setTextColor(getResources().getColor(R.color.release_top_text_color));
				tvProno.setTextColor(getResources().getColor(R.color.release_top_text_color));
				vp.setCurrentItem(1);
			}
		});
		tvProno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PromotionedFragment.mFragment != null) {
					PromotionedFragment.mFragment.getData();
				}
				tvProno.setTextColor(getResources().getColor(R.color.mall_bg));
				tvRecom.setTextColor(getResources().getColor(R.color.release_top_text_color));
				tvAll.setTextColor(getResources().getColor(R.color.release_top_text_color));
				vp.setCurrentItem(2);
			}
		});
	}
}
