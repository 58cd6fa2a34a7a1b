/*
 * Sends the same promotion-info request with list state 2 and shows the rows with adapter mode 1.
 * initViews inflates a new view and sends a fresh request every time it is called. Each successful
 * reply swaps in the server's list together with a new adapter instead of updating in place.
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
import com.belviro.android.seller.adapter.RecProAdapter;
import com.belviro.android.seller.entity.RecommendPromotion.RecPro;
import com.belviro.android.seller.entity.RecommendPromotion.RecProData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class RecomoendedFragment extends BaseFragment {

	private View view;
	private ListView mLv;
	private List<RecProData> list;
	private RecProAdapter adapter;
	public static RecomoendedFragment mFragment;

	@Override
	public View initViews() {
		// mFragment is reassigned on each call, so it always points at the instance whose views
		// were built last.
		mFragment = this;
		view = View.inflate(mActivity, R.layout.fragment_all_recommend_promotion, null);
		initView();
		getData();
		return view;
	}

	private void initView() {
		mLv = (ListView) view.findViewById(R.id.id_myList);
		// This empty list is replaced by the server's list on the first successful reply, so it
		// only stands until then.
		list = new ArrayList<>();
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessRecommend/promotionInfo");
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("listState", "2");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "40");
		PostEntity postEntity=new PostEntity<>(this, 0,RecPro.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		if (0 == status && t instanceof RecPro) {
			RecPro recPro = (RecPro) t;
			if (0 == recPro.getState() && "success".equals(recPro.getStateInfo())) {
				// The list reference is replaced here, so any earlier adapter would still point at
				// the old list. That is why a new adapter is built and set on each success.
				list = recPro.getResInfo().getList();
				adapter = new RecProAdapter(mActivity, list, 1);
				mLv.setAdapter(adapter);
			}
			// State 1 shows the server's message, and -1 shows the fixed busy text. Other states
			// change nothing.
			if (1 == recPro.getState()) {
				Toast.makeText(mActivity, recPro.getStateInfo(), Toast.LENGTH_SHORT).show();
			}
			if (-1 == recPro.getState()) {
				Toast.makeText(mActivity, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
