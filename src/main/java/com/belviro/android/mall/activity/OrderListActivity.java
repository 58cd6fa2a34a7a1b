/*
 * Shows a tabbed list of orders: six OrderFragment pages sit in a ViewPager driven by a TabLayout,
 * and each tab's title is taken from listTit at the same index. onCreate binds the views and then
 * must call initView before initData, because initData's adapter and listeners read the listTit
 * and fragments lists that initView fills. The starting page comes from the "pageNum" intent
 * extra, both at creation and in onNewIntent, and each page that becomes current is asked to call
 * getDataFromServer(0).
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends FragmentActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TextView tvGoshop;
	private TextView tvTop;
	private OrderFragment orderAllFragment;
	private OrderFragment orderWaitpayFragment;
	private OrderFragment orderWaitrecFragment;
	private OrderFragment orderWaittakeFragment;
	private OrderFragment orderDoneFragment;
	private OrderFragment ordercancelFragment;
	private FragmentManager fragmentManager;
	private List<String> listTit;
	/**
	 * Page order of the pager: a pager position is an index into this list and into listTit, so
	 * both lists must keep the same length and order.
	 */
	private List<OrderFragment> fragments;
	/**
	 * Used unchecked as an index into fragments, so it must lie in 0..5.
	 */
	private int pageNum;
	private LinearLayout lyBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tvGoshop = (TextView) findViewById(R.id.tv_go_shop);
		tvTop = (TextView) findViewById(R.id.top_tv);
		tvTop.setText("订单");
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		lyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderListActivity.this.finish();
			}
		});
		initView();
		initData();
	}

	public void initView() {
		tabLayout.setOverScrollMode(TabLayout.OVER_SCROLL_NEVER);
		listTit = new ArrayList<String>();
		listTit.add("全部");
		listTit.add("待付款");
		listTit.add("待确认");
		listTit.add("待收货");
		listTit.add("已完成");
		listTit.add("已取消");
		orderAllFragment = new OrderFragment();
		// Types are assigned 0 to 5 in creation order, and the fragments list below adds them in
		// that same order, so the page at position n has type n.
		orderAllFragment.setType(0);
		ordercancelFragment = new OrderFragment();
		ordercancelFragment.setType(1);
		orderDoneFragment = new OrderFragment();
		orderDoneFragment.setType(2);
		orderWaitpayFragment = new OrderFragment();
		orderWaitpayFragment.setType(3);
		orderWaitrecFragment = new OrderFragment();
		orderWaitrecFragment.setType(4);
		orderWaittakeFragment = new OrderFragment();
		orderWaittakeFragment.setType(5);

		fragments = new ArrayList<OrderFragment>();
		fragments.add(orderAllFragment);
		fragments.add(ordercancelFragment);
		fragments.add(orderDoneFragment);
		fragments.add(orderWaitpayFragment);
		fragments.add(orderWaitrecFragment);
		fragments.add(orderWaittakeFragment);
	}

	public void initData() {
		fragmentManager = getSupportFragmentManager();
		viewPager.setAdapter(new PagerAdapter(fragmentManager, listTit));
		tabLayout.setupWithViewPager(viewPager);
		// A pageNum outside 0..5 is clamped by setCurrentItem, but fragments.get below then throws
		// IndexOutOfBoundsException.
		pageNum = getIntent().getIntExtra("pageNum", 0);
		viewPager.setCurrentItem(pageNum);
		// The first page is loaded here directly because the page-change listener is attached only
		// afterwards, so the selection made by setCurrentItem above never reaches onPageSelected.
		final OrderFragment orderFragment = fragments.get(pageNum);
		orderFragment.getDataFromServer(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each selection reloads that page, so returning to a tab fetches its data again.
				fragments.get(position).getDataFromServer(0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int num = intent.getIntExtra("pageNum", 0);
		if (viewPager != null) {
			// When num differs from the current page, the listener added in initData also fires,
			// so getDataFromServer(0) runs from both places. When it is the same page, only the
			// explicit call below reloads it.
			viewPager.setCurrentItem(num, false);
			fragments.get(num).getDataFromServer(0);
		}
	}

	/**
	 * Serves pages straight from the activity's fragments list, so the pager shows the same
	 * instances that initData and onNewIntent call getDataFromServer on.
	 */
	class PagerAdapter extends FragmentPagerAdapter {
		private List<String> listTitles;

		public PagerAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			this.listTitles = list;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Builds each tab label from listTitles at the position and covers its first character
			// with the info icon, drawn at its intrinsic size. A zero-length title would make
			// setSpan over 0..1 throw.
			Drawable image = getResources().getDrawable(
					R.mipmap.info);
			image.setBounds(0, 0, image.getIntrinsicWidth(),
					image.getIntrinsicHeight());
			SpannableString sb = new SpannableString(""
					+ listTitles.get(position));
			ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);

			// Span 0..1 replaces exactly one character with the drawable, so for a four-character
			// title only the last three characters remain visible as text.
			sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return sb;
		}
	}

}
