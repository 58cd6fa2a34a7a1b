/*
 * Fetches one page of the store's state-2 coupons as soon as the view is built and lists them with
 * BackstageCouponAdapter.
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
import com.belviro.android.seller.adapter.BackstageCouponAdapter;
import com.belviro.android.seller.entity.ShopBackstageCoupon.Coupon;
import com.belviro.android.seller.entity.ShopBackstageCoupon.CouponData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class OverdueFragment extends BaseFragment {

	private View view;
	private ListView lv;
	private BackstageCouponAdapter adapter;
	private List<Coupon> couList;

	@Override
	public View initViews() {
		view = View.inflate(mActivity, R.layout.fragment_overdue, null);
		initView();
		getData();
		return view;
	}

	private void getData() {
		RequestParams requestParams = new RequestParams(MyApplication.MALL_HOST + "/businessCoupon/storeCouponList");
		requestParams.setMultipart(true);
		requestParams.addQueryStringParameter("wd", "xUtils");
		// Only page 1, with up to 40 coupons, is requested, and nothing loads further pages.
		requestParams.addBodyParameter("state", "2");
		requestParams.addBodyParameter("pageNo", "1");
		requestParams.addBodyParameter("pageSize", "40");
		PostEntity<CouponData> postEntity = new PostEntity<>(this, 0, CouponData.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	private void initView() {
		lv = (ListView) view.findViewById(R.id.lv);
		couList = new ArrayList<>();
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		// Tag 0 is the only request this fragment sends, and the instanceof check guards the cast.
		if (0 == status && t instanceof CouponData) {
			CouponData data = (CouponData) t;
			// A fresh adapter, given 1 as its third argument, replaces the list only when state is
			// 0 and stateInfo is "success". State 1 shows the server's text, -1 shows a busy
			// toast, and other states change nothing.
			if (0 == data.getState() && "success".equals(data.getStateInfo())) {
				couList = data.getResInfo().getList();
				adapter = new BackstageCouponAdapter(mActivity, couList, 1);
				lv.setAdapter(adapter);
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
