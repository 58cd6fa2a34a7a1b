/*
 * Lists coupons either for the user or for one store, chosen by the optional storeId intent extra
 * read in onCreate. Without a network connection no request is sent and the empty view is shown.
 * Otherwise the progress bar shows while HttpUtils posts the request, and onReceiveMsg or onError
 * later hides it and shows either the list or the empty view. CouponAdapter draws each coupon with
 * a use button whose action also depends on storeId: it either hands the coupon back as the
 * activity result or opens that coupon's store.
 */
package com.belviro.android.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.Coupon;
import com.belviro.android.mall.entity.MyCouponList;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 我的优惠券主要操作逻辑<br>
 * 1.如果有优惠券，列表显示，"去使用"按钮跳转到对应的店铺中（指定了商家时则返回所选优惠券）<br>
 * 2.如果没有优惠券，空白页
 */
public class MyCouponActivity extends BaseActivity implements JsonInterface{
	private CouponAdapter adapter;
	private List<Coupon>myCouponList;

	private LinearLayout mBack,mNoData;
	private ProgressBar mBar;
	/**
	 * Null selects the user's coupon list. Any non-null value, even an empty one, selects the
	 * store list in onCreate.
	 */
	private String storeId;//标识对应的商家
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		mListView = (ListView) findViewById(R.id.id_coupon_list);
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		mBar = (ProgressBar) findViewById(R.id.pb_loading);
		mNoData = (LinearLayout) findViewById(R.id.ly_no_order);
		storeId = getIntent().getStringExtra("storeId");
		if (storeId==null) {
			initData();
		}else{
			// 获取商家的优惠券信息
			getStoreCoupon(storeId);
		}
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 获取商家的优惠券信息
	 * @param storeId
	 */
	private void getStoreCoupon(String storeId) {
		// Store coupons are requested with the storeId body field. The reply type and class match
		// initData, so one onReceiveMsg handles both requests.
		if (CheckNetwork.isNetworkAvailable(this)) {
			mBar.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			RequestParams entity = new RequestParams(MyApplication.MALL_HOST+"/businessCoupon/couponStoreList");
			entity.setMultipart(true);
			entity.addQueryStringParameter("wd", "xUtils");
			entity.addBodyParameter("storeId", storeId);
			PostEntity<MyCouponList> postEntity = new PostEntity<MyCouponList>(this, 1,
					MyCouponList.class, entity);
			HttpUtils.getInstance().postEntity(postEntity);
		}else{
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
	}

	private void initData(){
		if (CheckNetwork.isNetworkAvailable(this)) {
			mBar.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			RequestParams entity = new RequestParams(MyApplication.MALL_HOST+"/businessCoupon/myCoupons");
			entity.setMultipart(true);
			entity.addQueryStringParameter("wd", "xUtils");
			PostEntity<MyCouponList> postEntity = new PostEntity<MyCouponList>(this,
					1, MyCouponList.class, entity);
			HttpUtils.getInstance().postEntity(postEntity);
		}else{
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onReceiveMsg(Object t) {
		Log.e("", "");
	}

	/**
	 * The type argument is not checked: any MyCouponList reply is handled, and other objects are
	 * ignored.
	 */
	@Override
	public void onReceiveMsg(Object t, int type) {
		if (t instanceof MyCouponList) {
			MyCouponList myCouponListEntity = (MyCouponList) t;
			myCouponList = myCouponListEntity.getResInfo();
			// A null or empty result hides the progress bar and shows the empty view, and leaves
			// the list view's adapter as it was.
			if (myCouponList==null || myCouponList.isEmpty() || myCouponList.size()==0) {
				mBar.setVisibility(View.GONE);
				mNoData.setVisibility(View.VISIBLE);
			}else{
				// The adapter is created and bound to the list view only on the first non-empty
				// reply. Later replies only call notifyDataSetChanged on it.
				if (adapter==null) {
					adapter = new CouponAdapter(this, myCouponList);
					mListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				mBar.setVisibility(View.GONE);
				mNoData.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onReceiveMsg(List<? extends Object> t) {
		Log.e("", "");
	}

	@Override
	public void onReceiveMsg(List<? extends Object> t, int type) {
		Log.e("", "");
	}

	/**
	 * Both error callbacks end the loading state the same way an empty reply does.
	 */
	@Override
	public void onError(Throwable ex) {
		Log.e("", "");
		mBar.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(Throwable ex, int type) {
		Log.e("", "");
		mBar.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		Log.e("", "");
	}

	@Override
	public void onFinished() {
		Log.e("", "");
	}

	/******************************** 适配器类 start ****************************************/
	class CouponAdapter extends BaseAdapter{
		private Context mContext;
		private List<Coupon> mList;


		public CouponAdapter(Context mContext, List<Coupon> mList) {
			super();
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ViewHolder is filled by findViewById on every call, whether or not convertView
			// was reused, so the holder only groups views locally.
			ViewHolder holder = null;
			if (convertView==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item_layout, null);
			}
			holder = new ViewHolder();
			holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);                              // 店铺名称
			holder.fullMoney = (TextView) convertView.findViewById(R.id.down_left_up_text);   // 满多少元
			holder.saveMoney = (TextView) convertView.findViewById(R.id.id_save_momey);       // 可以节约多少
			holder.startTime = (TextView) convertView.findViewById(R.id.start_time);                 // 开始时间
			holder.endTime = (TextView) convertView.findViewById(R.id.end_time);                       // 结束时间
			holder.toUse = (TextView) convertView.findViewById(R.id.id_use);                              //"去使用"按钮
			final Coupon coupon = mList.get(position);
			holder.shopName.setText(coupon.getStoreName());
			// For a coupon with condition 100 and price 10, the row reads 购物满100元立减 and ¥10.
			// toString is called directly, so both values must be non-null.
			holder.fullMoney.setText("购物满"+coupon.getUseCondition().toString()+"元立减");
			holder.saveMoney.setText("¥"+coupon.getUsePrice().toString());
			holder.startTime.setText(coupon.getStartDate());
			holder.endTime.setText("至"+coupon.getEndDate());
			holder.toUse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This empty check differs from onCreate: an empty storeId still loaded the
					// store list there, but here it takes the else branch and opens the store.
					// With a non-empty storeId, the chosen coupon goes into the intent returned to
					// the caller, which must start this activity for a result.
					if (storeId!=null && !storeId.isEmpty()) {
						Intent intent = getIntent();
						intent.putExtra("coupon", coupon);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Intent intent = new Intent(mContext, AllGoodsActivity.class);
						// The store id is joined to an empty string, so it is always passed as a
						// String extra.
						intent.putExtra("storeId", ""+coupon.getStoreId());
						intent.putExtra("storeName", coupon.getStoreName());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Groups the six views of one coupon row.
	 */
	class ViewHolder{
		// 店铺名称
		TextView shopName;
		// 满多少元
		TextView fullMoney;
		// 可以节约多少
		TextView saveMoney;
		// 开始时间
		TextView startTime;
		// 结束时间
		TextView endTime;
		// "去使用"按钮
		TextView toUse;
	}
	/******************************** 适配器类 end ****************************************/

}
