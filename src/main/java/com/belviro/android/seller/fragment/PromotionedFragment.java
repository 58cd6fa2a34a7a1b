/*
 * Loads the first page of up to 40 promotion-info items with list state 3 and shows them in a list
 * view. initViews inflates the layout only once and then starts getData. The reply reaches
 * onReceiveMsg with status tag 0. That method refills the shared list and either creates the
 * adapter or tells the existing one to redraw. The public static mFragment points at the instance
 * that last ran initViews.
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

public class PromotionedFragment extends BaseFragment{
	private View view;
	private ListView mLv;
	private List<RecProData> list;
	private RecProAdapter adapter;
	public static PromotionedFragment mFragment;

	@Override
	public View initViews() {
		// This is set before the cached-view early return, so it is updated on every call, not
		// only on the first.
		mFragment = this;
		if (view != null) {
			return view;
		}
		view = View.inflate(mActivity, R.layout.fragment_all_recommend_promotion, null);
		initView();
		getData();
		return view;
	}

	private void initView() {
		mLv = (ListView) view.findViewById(R.id.id_myList);
		// The list is created once and handed to the adapter, so later responses must change this
		// same object in place rather than replace it.
		list = new ArrayList<>();
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessRecommend/promotionInfo");
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("listState", "3");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "40");
		// Tag 0 is what onReceiveMsg checks, together with the RecPro type, before it handles a
		// reply.
		PostEntity postEntity=new PostEntity<>(this, 0,RecPro.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}


	@Override
	public void onReceiveMsg(Object t, int status) {
		if (0 == status && t instanceof RecPro) {
			RecPro recPro = (RecPro) t;
			// Clearing and then adding keeps the list object the adapter already holds, so after
			// the first load notifyDataSetChanged is enough to refresh the rows.
			if (0 == recPro.getState() && "success".equals(recPro.getStateInfo())) {
				list.clear();
				List<RecProData> tempList = recPro.getResInfo().getList();
				list.addAll(tempList);
				if (adapter == null) {
					adapter = new RecProAdapter(mActivity, list,2);
					mLv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			// State 1 shows the server's own message, and -1 shows the fixed busy text. Any other
			// state leaves the list as it was.
			if (1 == recPro.getState()) {
				Toast.makeText(mActivity, recPro.getStateInfo(), Toast.LENGTH_SHORT).show();
			}
			if (-1 == recPro.getState()) {
				Toast.makeText(mActivity, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
