/*
 * Lists the store's coupons in state 1 and lets a coupon's status be changed. Both requests go
 * through PostEntity: tag 0 loads the list and tag 1 changes a status. onReceiveMsg branches on
 * the tag and the reply type, and a successful status change calls getData to reload. initViews
 * inflates the layout, loads the list on every call and records this instance in the static
 * mFragment.
 */
package com.belviro.android.seller.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.seller.adapter.BackstageCouponAdapter;
import com.belviro.android.seller.entity.ShopBackstageCoupon.Coupon;
import com.belviro.android.seller.entity.ShopBackstageCoupon.CouponData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 商家后台：优惠劵-使用中
 */
public class UsingFragment extends BaseFragment {

	private View view;
	private List<Coupon> couList;
	private ListView lv;
	private BackstageCouponAdapter adapter;
	public static UsingFragment mFragment;

	@Override
	public View initViews() {
		mFragment = this;
		view = View.inflate(mActivity, R.layout.fragment_using, null);
		initView();
		getData();
		return view;
	}

	/**
	 * 停止优惠劵
	 */
	public void stopCoupon(int couponId, int status) {
		// Example: couponId 12 with status 2 posts couponId="12" and status="2". Tag 1 routes the
		// reply to the second branch of onReceiveMsg.
		RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessCoupon/couponStatusModify");
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("couponId", couponId + "");
		params.addBodyParameter("status", status + "");
		PostEntity postEntity=new PostEntity<>(this, 1,MallBaseData.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessCoupon/storeCouponList");
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		// Asks for state 1, page 1, with up to 40 coupons.
		params.addBodyParameter("state", "1");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "40");
		PostEntity postEntity=new PostEntity<>(this, 0,CouponData.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	private void initView() {
		lv = (ListView) view.findViewById(R.id.lv);
		couList = new ArrayList<>();
	}
	
	@Override
	public void onReceiveMsg(Object t, int status) {
		if (0 == status && t instanceof CouponData) {
			CouponData data = (CouponData) t;
			if (0 == data.getState() && "success".equals(data.getStateInfo())) {
				// Each success replaces the list with the server's and builds a new adapter in
				// mode 0, so earlier rows are dropped.
				couList = data.getResInfo().getList();
				adapter = new BackstageCouponAdapter(mActivity, couList, 0);
				lv.setAdapter(adapter);
			}
			// State 1 shows the server's message, and -1 shows the fixed busy text. Other states
			// change nothing.
			if (1 == data.getState()) {
				Toast.makeText(mActivity, data.getStateInfo(), Toast.LENGTH_SHORT).show();
			}
			if (-1 == data.getState()) {
				Toast.makeText(mActivity, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		}
		// 停用优惠券
		if (1 == status && t instanceof MallBaseData) {
			MallBaseData data = (MallBaseData) t;
			if (0 == data.getState() && "success".equals(data.getStateInfo())) {
				// After a successful change the list is fetched again rather than edited locally,
				// so the rows show whatever the server now returns for state 1.
				getData();
			}
			if (1 == data.getState()) {
				Toast.makeText(mActivity, data.getStateInfo(), Toast.LENGTH_SHORT).show();
			}
			if (-1 == data.getState()) {
				Toast.makeText(mActivity, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
