/*
 * Builds the seller's own dashboard: menu items that each open a seller screen, three order badges
 * and the user's round avatar. Each time the fragment resumes with a logged-in user, getData
 * reloads the avatar and posts an order-count request, and onReceiveMsg passes the reply to
 * resetView. Releasing a product takes two steps: getUniqCode first fetches a code behind a
 * progress dialog, and only its response opens ReleaseProductActivity with that code. Responses
 * are told apart by the GETUNIQCODE and GETORDERCOUNT tags, and onFinished closes the dialog when
 * it is showing.
 */
package com.belviro.android.seller.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.Orders.OrderCount;
import com.belviro.android.mall.view.MinesItem;
import com.belviro.android.seller.activity.BrandManagementActivity;
import com.belviro.android.seller.activity.CloudListActivity;
import com.belviro.android.seller.activity.JudgeActivity;
import com.belviro.android.seller.activity.ManageStockActivity;
import com.belviro.android.seller.activity.RecommendPromotionActivity;
import com.belviro.android.seller.activity.ReleaseProductActivity;
import com.belviro.android.seller.activity.SellerCouponActivity;
import com.belviro.android.seller.activity.SellerOrderActivity;
import com.belviro.android.seller.activity.SellerWishActivity;
import com.belviro.android.seller.activity.SetUpSortsActivity;
import com.belviro.android.seller.activity.ShopInfoActivity;
import com.belviro.android.seller.entity.SwitchUserEntity;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineSellFragment extends BaseFragment implements View.OnClickListener{
	private View mainView;
	private MinesItem miClassfySetting;
	private MinesItem miReleasePro;
	private MinesItem miStockContorl;
	private MinesItem miBrandContorl;
	private MinesItem miMyOrders;
	private MinesItem miRecommendSales;
	private MinesItem miCoupon;
	private MinesItem miWishList;
	private MinesItem miEvaluationManage;
	private MinesItem miStoreInfo;
	private MinesItem miMyStore;
	/**
	 * Tag for the unique-code request, matched in onReceiveMsg.
	 */
	public static final int GETUNIQCODE = 0;
	private SFProgrssDialog sfProgrssDialog;
	private RelativeLayout rlWaitDelieved;
	private RelativeLayout rlWaitReceived;
	private RelativeLayout rlDone;
	/**
	 * Tag for the order-count request, matched in onReceiveMsg.
	 */
	public static final int GETORDERCOUNT = 1;
	private ImageView ivUser;
	private LinearLayout lyCount1;
	private LinearLayout lyCount2;
	private LinearLayout lyCount3;
	private TextView tvCount1;
	private TextView tvCount2;
	private TextView tvCount3;
	private ImageView mCloudList;
	/**
	 * The avatar is drawn as a circle, and the mall_user image is shown when loading it fails.
	 */
	private ImageOptions imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.mipmap.mall_user).setCircular(true).setConfig(null).build();

	@Override
	public View initViews() {
		// Inflates a fresh view and rebinds every listener on each call, so all view fields point
		// at the latest view.
		mainView = View.inflate(mActivity, R.layout.fragment_seller_mine, null);
		miClassfySetting = (MinesItem) mainView.findViewById(R.id.mi_classfy_setting);
		miReleasePro = (MinesItem) mainView.findViewById(R.id.mi_release_product);
		miStockContorl = (MinesItem) mainView.findViewById(R.id.mi_stock_contorl);
		miBrandContorl = (MinesItem) mainView.findViewById(R.id.mi_brand_manage);
		miMyOrders = (MinesItem) mainView.findViewById(R.id.mi_myorders);
		miRecommendSales = (MinesItem) mainView.findViewById(R.id.mi_recommend_sales);
		miCoupon = (MinesItem) mainView.findViewById(R.id.mi_coupon);
		miWishList = (MinesItem) mainView.findViewById(R.id.mi_wish_list);
		miEvaluationManage = (MinesItem) mainView.findViewById(R.id.mi_evaluation_management);
		miStoreInfo = (MinesItem) mainView.findViewById(R.id.mi_store_info);
		miMyStore = (MinesItem) mainView.findViewById(R.id.mi_mystore);
		rlWaitDelieved = (RelativeLayout) mainView.findViewById(R.id.rl_wait_delieved);
		rlWaitReceived = (RelativeLayout)  mainView.findViewById(R.id.rl_wait_received);
		rlDone = (RelativeLayout)  mainView.findViewById(R.id.rl_done);
		ivUser = (ImageView)  mainView.findViewById(R.id.iv_user);
		lyCount1 = (LinearLayout) mainView.findViewById(R.id.ly_count1);
		lyCount2 = (LinearLayout)mainView.findViewById(R.id.ly_count2);
		lyCount3 = (LinearLayout) mainView.findViewById(R.id.ly_count3);
		tvCount1 = (TextView)  mainView.findViewById(R.id.tv_count1);
		tvCount2 = (TextView)  mainView.findViewById(R.id.tv_count2);
		tvCount3 = (TextView)  mainView.findViewById(R.id.tv_count3);
		mCloudList = (ImageView)  mainView.findViewById(R.id.cloudList);
		miClassfySetting.setOnClickListener(this);
		miReleasePro.setOnClickListener(this);
		miStockContorl.setOnClickListener(this);
		miBrandContorl.setOnClickListener(this);
		miMyOrders.setOnClickListener(this);
		miRecommendSales.setOnClickListener(this);
		miCoupon.setOnClickListener(this);
		miWishList.setOnClickListener(this);
		miEvaluationManage.setOnClickListener(this);
		miStoreInfo.setOnClickListener(this);
		miMyStore.setOnClickListener(this);
		rlWaitDelieved.setOnClickListener(this);
		rlWaitReceived.setOnClickListener(this);
		rlDone.setOnClickListener(this);
		mCloudList.setOnClickListener(this);

		return mainView;
	}


	/**
	 * The request is posted before the dialog is created; onFinished only dismisses the dialog
	 * when it exists and is showing.
	 */
	public void getUniqCode() {
		String url = MyApplication.MALL_HOST + "/product/uniqueCode";
		RequestParams requestParams = new RequestParams(url);
		PostEntity<SwitchUserEntity> postEntity = new PostEntity<>(this, GETUNIQCODE, SwitchUserEntity.class, requestParams, mActivity);
		HttpUtils.getInstance().newPostEntity(postEntity);
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
		sfProgrssDialog.showCustomProgrssDialog("");
	}

	public void getData(){
		// The avatar URL is the login host followed by the user's head-picture path.
		x.image().bind(ivUser, MyApplication.LOGIN_HOST +MyApplication.instance.hmtUser.getHeadpic(), imageOptions);
		//请求订单数量
		String url = MyApplication.MALL_HOST + "/orders/getOrdersCount";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("token", "1");
		// Asks for the counts of statuses 2, 3 and 4 in one request; resetView reads them from the
		// reply fields N2, N3 and N4.
		requestParams.addBodyParameter("status", "2,3,4");
		PostEntity<OrderCount> postEntity = new PostEntity<>(this, GETORDERCOUNT, OrderCount.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * Opens the given screen with no extras.
	 */
	public void jumpToNewActivty(Class<?> clsObj){
		Intent intent = new Intent(mActivity , clsObj);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.mi_classfy_setting:
				jumpToNewActivty(SetUpSortsActivity.class);
				break;
			case R.id.mi_release_product:
				// This item does not open its screen directly; the release screen opens in
				// onReceiveMsg once the unique code arrives.
				getUniqCode();
				break;
			case R.id.mi_stock_contorl:
				jumpToNewActivty(ManageStockActivity.class);
				break;
			case R.id.mi_brand_manage:
				jumpToNewActivty(BrandManagementActivity.class);
				break;
			case R.id.mi_myorders:
				jumpToNewActivty(SellerOrderActivity.class);
				break;
			case R.id.mi_recommend_sales:
				jumpToNewActivty(RecommendPromotionActivity.class);
				break;
			case R.id.mi_coupon:
				jumpToNewActivty(SellerCouponActivity.class);
				break;
			case R.id.mi_wish_list:
				jumpToNewActivty(SellerWishActivity.class);
				break;
			case R.id.mi_evaluation_management:
				jumpToNewActivty(JudgeActivity.class);
				break;
			case R.id.mi_store_info:
				jumpToNewActivty(ShopInfoActivity.class);
				break;
			case R.id.mi_mystore: //我的店铺
				Intent intent = new Intent(mActivity, StoreDetailsActivity.class);
				// Casts the host activity, so this item works only while the fragment sits in
				// MainMarketActivity; any other host throws ClassCastException.
				String storeId = ((MainMarketActivity)mActivity).getStoreId();
				intent.putExtra("storeId", storeId);
				startActivity(intent);

				break;
			case R.id.rl_wait_received: //待收货
				Intent intent1 = new Intent(mActivity,SellerOrderActivity.class);
				// Each order shortcut opens SellerOrderActivity with its own pageNum extra: 2 for
				// the awaiting-receipt row, 3 for the awaiting-shipment row and 4 for the
				// completed row.
				intent1.putExtra("pageNum",2);
				startActivity(intent1);
				break;
			case R.id.rl_wait_delieved: //待发货
				Intent intent2 = new Intent(mActivity,SellerOrderActivity.class);
				intent2.putExtra("pageNum",3);
				startActivity(intent2);
				break;
			case R.id.rl_done: //交易成功
				Intent intent3 = new Intent(mActivity,SellerOrderActivity.class);
				intent3.putExtra("pageNum",4);
				startActivity(intent3);
				break;
			case R.id.cloudList:
				startActivity(new Intent(mActivity, CloudListActivity.class));
				break;
			default:break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Counts are fetched again on every resume, but only while a user is logged in; otherwise
		// the avatar and badges keep their last values.
		if (MyApplication.instance.isLogin){
			getData();
		}
	}
	public void resetView(OrderCount.ResInfo resInfo){
		// N2, N3 and N4 each drive one badge the same way: null or 0 hides it, 1 to 99 shows the
		// number, and anything above shows "99+". Example: 7 shows "7" and 120 shows "99+".
		if (resInfo.getN2()==null ||resInfo.getN2()==0){
			lyCount1.setVisibility(View.GONE);
		}else {
			lyCount1.setVisibility(View.VISIBLE);
			if (resInfo.getN2()>99){
				tvCount1.setText("99+");
			}else {
				tvCount1.setText(""+resInfo.getN2());
			}
		}
		if (resInfo.getN3()==null ||resInfo.getN3()==0){
			lyCount2.setVisibility(View.GONE);
		}else {
			lyCount2.setVisibility(View.VISIBLE);
			if (resInfo.getN3()>99){
				tvCount2.setText("99+");
			}else {
				tvCount2.setText(""+resInfo.getN3());
			}
		}
		if (resInfo.getN4()==null ||resInfo.getN4()==0){
			lyCount3.setVisibility(View.GONE);
		}else {
			lyCount3.setVisibility(View.VISIBLE);
			if (resInfo.getN4()>99){
				tvCount3.setText("99+");
			}else {
				tvCount3.setText(""+resInfo.getN4());
			}
		}
	}
	@Override
	public void onReceiveMsg(Object t, int status) {
		// The code is passed on as received, with no check of the response state.
		if (status == GETUNIQCODE) {
			SwitchUserEntity switchUserEntity = (SwitchUserEntity) t;
			String uniqCode = switchUserEntity.getResInfo();
			Intent intent = new Intent(mActivity, ReleaseProductActivity.class);
			intent.putExtra("uniqCode", uniqCode);
			startActivity(intent);
		}
		if (status==GETORDERCOUNT){
			OrderCount orderCount = (OrderCount) t;
			// Any state other than 0 shows a failure toast and leaves the badges untouched.
			if (orderCount.getState() != 0) {
				Toast.makeText(mActivity, "服务器处理数据失败", Toast.LENGTH_SHORT).show();
				return;
			}
			OrderCount.ResInfo resInfo = orderCount.getResInfo();
			// A missing resInfo also leaves the badges as they were.
			if (resInfo != null) {

				resetView(resInfo);
			}
		}
	}

	@Override
	public void onFinished() {
		// Order-count requests end here too; the checks skip them when no dialog exists or it is
		// already closed.
		if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
			sfProgrssDialog.dismiss();
		}
	}

}
