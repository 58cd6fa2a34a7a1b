/*
 * Shows one store's page. onCreate reads the storeId extra and fires six asynchronous requests
 * through HttpUtils: the store detail, a collect-status check and three six-item product lists,
 * each tagged with a code from 1 to 6. Every reply comes back through onReceiveMsg(Object,int),
 * which matches the code and the result type to fill the header, rating, coupon line and three
 * grids. Click listeners open the all-goods, more-products, coupon, dialer and seller-contact
 * screens, and the collect button posts a request under code 5. Sharing waits for the code-1
 * reply, and process() routes an in-app share through login when needed, resuming in
 * onActivityResult.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.adapter.AccurateCountAdapter;
import com.belviro.android.mall.adapter.HotSaleAdapter;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.ShopDetail;
import com.belviro.android.mall.entity.ShopDetailEntity;
import com.belviro.android.mall.entity.StoreCollectEntity;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ModleJump;
import com.belviro.android.mall.utils.PhoneProving;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.ExpandGridview;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StoreDetailsActivity extends Activity implements JsonInterface,ShareOperationInterface,PlatformActionListener {
	/**
	 * Base of the shared store link; the storeId is appended as is, so storeId "42" gives this
	 * prefix followed by 42.
	 */
	public static final String STORE_DETAIL_URL = "http://mall.example/store/cent/";
	private TextView shopBrief,topShopName,mAddress;
	/**
	 * Filled from the store-detail reply and null until it arrives; the shopkeeper click checks
	 * for null before dialing.
	 */
	private String shopTel;
	private  String shopLocation;
	private TextView shopName;
	private TextView shopTime;
	private TextView topTip;
	private ImageView shopImg;
	private ExpandGridview gridview1,gridview2,gridview3;
	private RelativeLayout shopAllGoods;
	private TextView moreJinDaXiSuan,moreJinpinReMai,moreDianPuXinPin;
	private LinearLayout mBack; 
	private ImageView icon;
	private RelativeLayout shopKeeper,seeDetail,mCoupon;
	/**
	 * Whether the detail panel is expanded; the shopDetail click flips it after each change of
	 * visibility.
	 */
	private boolean see = false;
	/**
	 * Taken from the intent extra and sent with every request; grid item clicks parse it with
	 * Integer.parseInt, so it must hold digits.
	 */
	private String storeId;
	private RelativeLayout shopDetail;
	private ImageView mQRcode;
	private RatingBar mBar;
	private TextView mCollecShop,mConnectSeller;
	/**
	 * Set from the store-detail reply; the contact-seller click passes it as text through
	 * userId+"".
	 */
	private Integer userId;
	private ImageView share;
	private TextView tvCoupon,tvCoupon2;
	/**
	 * Set only by the code-1 reply; the share click treats null as "store still loading".
	 */
	private ShopDetailEntity shopDetailEntity;
	/**
	 * Passed as storeName to AllGoodsActivity; it stays null if that screen is opened before the
	 * code-1 reply.
	 */
	private String strShopName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_details);
		// ModleJump builds an extra view that is layered on top of the inflated layout with its
		// own layout params; this runs after setContentView so that it is added over the page.
		ModleJump modleJump=new ModleJump(StoreDetailsActivity.this);
		RelativeLayout relativeLayout=(RelativeLayout) modleJump.getBaseView();
		StoreDetailsActivity.this.addContentView(relativeLayout,modleJump.getParms());
		// The listeners and reply handlers below use the fields bound here, so this must run
		// before any request or listener setup.
		initView();
		storeId = getIntent().getStringExtra("storeId");
		// These calls only queue requests. Replies can arrive in any order, and each is handled on
		// its own by code: 1 is the detail, 6 the collect status, and 2, 3 and 4 the product
		// lists.
		getDataOfShop(storeId);
		userlogin(storeId);
		getData1();
		getData2();
		getData3();
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Same target and extras as the shopAll row bound in initView.
		shopAllGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetailsActivity.this,AllGoodsActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", strShopName);
				startActivity(intent);
			}
		});
		
		mConnectSeller.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactSellerUtils.contactSller(StoreDetailsActivity.this, userId+"");
			}
		});
		// pageType 1 matches type "1" in getData1, whose results fill gridview1.
		moreJinDaXiSuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetailsActivity.this,AccurateCountActivity.class);
				intent.putExtra("pageType", 1);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			}
		});
		// pageType 2 matches type "2" in getData2, which fills gridview2.
		moreJinpinReMai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetailsActivity.this,AccurateCountActivity.class);
				intent.putExtra("pageType", 2);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			}
		});
		// pageType 0 matches type "0" in getData3, which fills gridview3.
		moreDianPuXinPin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetailsActivity.this,AccurateCountActivity.class);
				intent.putExtra("pageType", 0);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			}
		});
		shopDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!see){
					seeDetail.setVisibility(View.VISIBLE);
					icon.setImageResource(R.mipmap.right_down_enter);
				}else{
					seeDetail.setVisibility(View.GONE);
					icon.setImageResource(R.mipmap.right_enter);
				}
				// Flipped after the panel change, so the next click takes the other branch.
				see = see?false:true;
				
			}
		});
		shopKeeper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shopTel is null until the detail reply arrives, or if the server sent no mobile.
				if(shopTel == null){
					Toast.makeText(StoreDetailsActivity.this, "号码为空", Toast.LENGTH_SHORT).show();
				}else{
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent intent=new Intent(Intent.ACTION_DIAL);
			        Uri data = Uri.parse("tel:" + shopTel);
			        intent.setData(data);
			        startActivity(intent);
				}
			}
		});
		
		mCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetailsActivity.this, ShopCouponActivity.class);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			}
		});
		mCollecShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button text is the collect state: "收藏店铺" means not yet collected, and any
				// other text leads to the already-collected toast. The text is set by the code 5
				// and code 6 replies.
				final String str = mCollecShop.getText().toString();
				if (CheckNetwork.isNetworkAvailable(StoreDetailsActivity.this)) {
					if(MyApplication.instance.isLogin){
						String str1 = MyApplication.instance.getCurrentUser().getValidatestatus();

						// A logged-in user whose validate status is neither of the two
						// mobile-validated values must pass the PhoneProving popup first; the same
						// collect request is then sent from provSuccess.
						if(!"ONLY_VALIDATE_MOBLIEPHONE".equals(str1)  && !"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(str1)){
							PhoneProving phoneProving = new PhoneProving(StoreDetailsActivity.this, mBack);
							phoneProving.setSubmitClickListener(new PhoneProving.SubmitClickListener() {
								@Override
								public boolean provSuccess() {
									if("收藏店铺".equals(str)){
										RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/storeAptitude/collect");
										params.setMultipart(true);
										params.addQueryStringParameter("wd", "xUtils");
										params.addBodyParameter("storeId", "" + storeId);
										// Code 5 with MallBaseData; the reply is handled in the i
										// == 5 branch of onReceiveMsg.
										PostEntity postEntity = new PostEntity(StoreDetailsActivity.this, 5, MallBaseData.class, params);
										HttpUtils.getInstance().postEntity(postEntity);
									}else {
										Toast.makeText(StoreDetailsActivity.this,"店铺已收藏",Toast.LENGTH_SHORT).show();
									}
									return false;
								}

							});
							phoneProving.popupWindow();

						}else {
							// Path for users who are already phone-validated: the same request is
							// sent at once, without the popup.
							if("收藏店铺".equals(str)){
								RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/storeAptitude/collect");
								params.setMultipart(true);
								params.addQueryStringParameter("wd", "xUtils");
								params.addBodyParameter("storeId", "" + storeId);
								PostEntity postEntity = new PostEntity(StoreDetailsActivity.this, 5, MallBaseData.class, params);
								HttpUtils.getInstance().postEntity(postEntity);
							}else {
								Toast.makeText(StoreDetailsActivity.this,"店铺已收藏",Toast.LENGTH_SHORT).show();
							}
						}
					}else {
						Toast.makeText(StoreDetailsActivity.this,"请登陆后收藏",Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(StoreDetailsActivity.this,"请检查网络连接",Toast.LENGTH_SHORT).show();
				}
			}
		});
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Building the share needs the store name, image and label from the detail reply,
				// so sharing is refused until it has arrived.
				if(shopDetailEntity == null){
					ToastTools.show(StoreDetailsActivity.this, "正在加载店铺,还不能分享");
				}else{
					String title = shopDetailEntity.getStoreName();
					String url = STORE_DETAIL_URL + storeId;
					String picUrl = shopDetailEntity.getStoreImage();
					String summary = "主营:" + shopDetailEntity.getLabel();
					// The model carries the title, link, picture and "主营:" summary, plus the
					// "STORE" and "share" tags; process() later receives it as transferObj.
					ShareTools.ShareUrlModel shareUrlModel = new ShareTools.ShareUrlModel(title, url, picUrl, summary,"STORE","share");
		            // This activity is passed both as the context and as the
		            // ShareOperationInterface it implements.
		            ShareTools.share(StoreDetailsActivity.this, share, StoreDetailsActivity.this, shareUrlModel);
				}
			}
		});

	}

	/**
	 * Asks whether the current user has already collected this store. Nothing is sent while
	 * offline or logged out, so the button then keeps its layout text.
	 */
	private void userlogin(String storeId1){

		if (CheckNetwork.isNetworkAvailable(this)) {
			if(MyApplication.instance.isLogin){
				RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/storeAptitude/isStoreCollect");
				params.setMultipart(true);
				params.addQueryStringParameter("wd", "xUtils");
				params.addBodyParameter("storeId", "" + storeId1);
				// Code 6 with StoreCollectEntity; the reply sets the button text in the i == 6
				// branch.
				PostEntity postEntity = new PostEntity(StoreDetailsActivity.this,6, StoreCollectEntity.class,params);
				HttpUtils.getInstance().postEntity(postEntity);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//点应用登陆后回调跳转逻辑
		if(resultCode==Activity.RESULT_OK && requestCode == 2){
			Intent intent=new Intent(this,ShareToChooseActivity.class);
			intent.putExtra("transferObj",data.getSerializableExtra("transferObj"));
			startActivity(intent);
		}
	}

	/**
	 * Binds the views and wires the second entry point to all goods; onCreate calls it before any
	 * other setup.
	 */
	private void initView() {
		topTip = (TextView) findViewById(R.id.tv_notice_text);
		shopImg = (ImageView) findViewById(R.id.id_goods_img);
		shopName = (TextView) findViewById(R.id.id_goods_name);
		shopBrief = (TextView) findViewById(R.id.id_goods_label);
		shopTime = (TextView) findViewById(R.id.id_goods_symbol);
		// The grid ids are crossed: gridview1 is gv2, gridview2 is gv3 and gridview3 is gv1, so
		// type 0 results (code 4) appear in gv1.
		gridview1 = (ExpandGridview)findViewById(R.id.gv2);
		gridview2 = (ExpandGridview)findViewById(R.id.gv3);
		gridview3 = (ExpandGridview)findViewById(R.id.gv1);
		shopAllGoods = (RelativeLayout) findViewById(R.id.id_enter_shop_goods);
		moreJinDaXiSuan = (TextView) findViewById(R.id.id_jing_da_xi_suan);
		moreJinpinReMai = (TextView) findViewById(R.id.id_jing_pin_re_mai);
		moreDianPuXinPin = (TextView) findViewById(R.id.id_dian_pu_xin_pin);
		topShopName = (TextView) findViewById(R.id.top_tv);
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		shopDetail = (RelativeLayout) findViewById(R.id.id_shop_detail);
		mQRcode = (ImageView) findViewById(R.id.qr_code);
		shopKeeper = (RelativeLayout) findViewById(R.id.rl_relation_bus);
		mAddress = (TextView) findViewById(R.id.id_address);
		seeDetail = (RelativeLayout) findViewById(R.id.shop_detail_code);
		mCoupon = (RelativeLayout) findViewById(R.id.id_shop_coupon);
		icon = (ImageView) findViewById(R.id.id_shop_detail_icon);
		mBar = (RatingBar) findViewById(R.id.id_goods_sale_time);
		mCollecShop = (TextView) findViewById(R.id.id_goods_into_shop);
		// The collect button is made visible here; its text is updated later by the code 5 and
		// code 6 replies.
		mCollecShop.setVisibility(View.VISIBLE);
		mConnectSeller = (TextView) findViewById(R.id.id_goods_connect_seller);
		share = (ImageView)findViewById(R.id.iv_share);
		tvCoupon = (TextView)findViewById(R.id.tvCoupon);
		tvCoupon2 = (TextView)findViewById(R.id.tvCoupon2);
		RelativeLayout shopAll = (RelativeLayout)findViewById(R.id.id_shop_all);
		shopAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetailsActivity.this,AllGoodsActivity.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", strShopName);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Requests the store header under code 1 with ShopDetail as the result type; storeId is sent
	 * as the body field storeId.
	 */
	private void getDataOfShop(String id) {
		String url = MyApplication.MALL_HOST + "/storeAptitude/storeDetail";
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("storeId", id);
		PostEntity postEntity = new PostEntity(this, 1, ShopDetail.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	/**
	 * Asks for the first page of six type "1" products under code 2; the reply fills gridview1
	 * through AccurateCountAdapter.
	 */
	private void getData1() {
		String url = MyApplication.MALL_HOST + "/product/storeProductList";
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("storeId", storeId);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "6");
		PostEntity postEntity = new PostEntity(this, 2, MoreProductList.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	/**
	 * Asks for the first page of six type "2" products under code 3; the reply fills gridview2
	 * through HotSaleAdapter.
	 */
	private void getData2() {
		String url = MyApplication.MALL_HOST + "/product/storeProductList";
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("storeId", storeId);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "6");
		PostEntity postEntity = new PostEntity(this, 3, MoreProductList.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	/**
	 * Asks for the first page of six type "0" products under code 4; the reply fills gridview3
	 * through HotSaleAdapter.
	 */
	private void getData3() {
		String url = MyApplication.MALL_HOST + "/product/storeProductList";
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("storeId", storeId);
		params.addBodyParameter("type", "0");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "6");
		PostEntity postEntity = new PostEntity(this, 4, MoreProductList.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	/**
	 * Only the two-argument Object variant does any work; this and the other callbacks just log an
	 * empty line.
	 */
	@Override
	public void onReceiveMsg(Object t) {
		Log.e("", "");
	}

	/**
	 * Dispatches each reply on both its request code and its runtime type. A reply whose pair
	 * matches no branch is ignored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveMsg(Object t, int i) {
		Log.e("", "");

		if (t instanceof ShopDetail && i == 1) {
			ShopDetail shop = (ShopDetail) t;
			// Kept for the share click, which needs the name, image and label.
			this.shopDetailEntity = shop.getResInfo();
			// +"" converts the notice into its string form whatever its type.
			topTip.setText(shop.getResInfo().getNotices()+"");
			String url = shop.getResInfo().getStoreImage();
			x.image().bind(shopImg, url);
			shopName.setText(shop.getResInfo().getStoreName());
			shopTime.setText("时间:"+shop.getResInfo().getStartDate()+"-"+shop.getResInfo().getEndDate());
			shopBrief.setText("主营:"+shop.getResInfo().getLabel());
			topShopName.setText(shop.getResInfo().getStoreName());
			strShopName = shop.getResInfo().getStoreName();
			String imgUrl = shop.getResInfo().getQrcodeImage();
			x.image().bind(mQRcode, imgUrl);
			shopTel = shop.getResInfo().getMobile();
			// The credibility rate is narrowed to float for the RatingBar: 4.5 shows as four and a
			// half stars.
			double rate = shop.getResInfo().getCredibilityRate();
			float rateStare = (float)rate;
			mBar.setRating(rateStare);
			shopLocation = shop.getResInfo().getAddress();
			mAddress.setText(shopLocation+"");
			// Used later by the contact-seller click.
			userId = shop.getResInfo().getUserId();
			// The coupon line only appears when the store has a coupon: a useCondition of 100 and
			// a usePrice of 10 show as "满100减10元".
			if(shop.getResInfo().getCoupon() != null ){
				tvCoupon.setTextColor(getResources().getColor(R.color.mall_bg));
				tvCoupon2.setVisibility(View.VISIBLE);
				tvCoupon2.setText("满"+shop.getResInfo().getCoupon().getUseCondition()+"减"+shop.getResInfo().getCoupon().getUsePrice()+"元");
			}
		}
		if (i == 2 && t instanceof MoreProductList) {
			MoreProductList list = (MoreProductList) t;
			// Made final so the click listener can reach it. A null list leaves the grid as laid
			// out.
			final List<ProductInfo> data2 = list.getResInfo().getList();
			if(data2 != null){
			AccurateCountAdapter adapter1 = new AccurateCountAdapter(StoreDetailsActivity.this, data2);
			gridview1.setAdapter(adapter1);
				gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Builds a fresh ProductInfo holding only the product id, the parsed store
						// id and the category layer, which is all GoodsDetailActivity receives.
						ProductInfo productInfo = new ProductInfo();
						productInfo.setProductId(data2.get(position).getProductId());
						productInfo.setStoreId(Integer.parseInt(storeId));
						productInfo.setCategoryLayer(data2.get(position).getCategoryLayer());
						Intent intent = new Intent(StoreDetailsActivity.this,GoodsDetailActivity.class);
						intent.putExtra("productInfo",productInfo);
						startActivity(intent);
					}
				});
			}
		}
		if (i == 3 && t instanceof MoreProductList) {
			MoreProductList list = (MoreProductList) t;
			final List<ProductInfo> data3 = list.getResInfo().getList();
			if(data3 != null){
				HotSaleAdapter adapter2 = new HotSaleAdapter(StoreDetailsActivity.this, data3);
				gridview2.setAdapter(adapter2);
				gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same hand-off as for gridview1, but reading from the type 2 list.
						ProductInfo productInfo = new ProductInfo();
						productInfo.setProductId(data3.get(position).getProductId());
						productInfo.setStoreId(Integer.parseInt(storeId));
						productInfo.setCategoryLayer(data3.get(position).getCategoryLayer());
						Intent intent = new Intent(StoreDetailsActivity.this,GoodsDetailActivity.class);
						intent.putExtra("productInfo",productInfo);
						startActivity(intent);
					}
				});
			}
		}
		if (i == 4 && t instanceof MoreProductList) {
			MoreProductList list = (MoreProductList) t;
			final List<ProductInfo> data4 = list.getResInfo().getList();
			if(data4 != null){
				HotSaleAdapter adapter3 = new HotSaleAdapter(StoreDetailsActivity.this, data4);
				gridview3.setAdapter(adapter3);
				gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same hand-off, reading from the type 0 list.
						ProductInfo productInfo = new ProductInfo();
						productInfo.setProductId(data4.get(position).getProductId());
						productInfo.setStoreId(Integer.parseInt(storeId));
						productInfo.setCategoryLayer(data4.get(position).getCategoryLayer());
						Intent intent = new Intent(StoreDetailsActivity.this,GoodsDetailActivity.class);
						intent.putExtra("productInfo",productInfo);
						startActivity(intent);
					}
				});
			}
		}
		// Collect reply: "success" marks the button as collected and recolors it; any other state
		// resets the text so the user can try again.
		if (i == 5 && t instanceof MallBaseData) {
			if("success".equals(((MallBaseData) t).getStateInfo())) {
				mCollecShop.setText("已收藏");
				mCollecShop.setBackgroundResource(R.color.mall_shop_collect_bg);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}else{
				mCollecShop.setText("收藏店铺");
				Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Status reply: resInfo 1 means already collected and 0 means not; a state other than
		// "success" shows the failure toast.
		if (i == 6 && t instanceof StoreCollectEntity) {
			StoreCollectEntity entity = (StoreCollectEntity) t;
			if("success".equals(entity.getStateInfo()) && entity.getResInfo()==1 ){
				mCollecShop.setText("已收藏");
				mCollecShop.setBackgroundResource(R.color.mall_shop_collect_bg);
			}
			if("success".equals(entity.getStateInfo()) && entity.getResInfo()==0 ){
				mCollecShop.setText("收藏店铺");
			}
			if(!"success".equals(entity.getStateInfo()) ){
				Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * The list-based callbacks are never used by this screen's requests; they only log.
	 */
	@Override
	public void onReceiveMsg(List<? extends Object> list) {
		Log.e("", "");
	}

	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {
		Log.e("", "");
	}

	/**
	 * Failures are only logged, so a failed request leaves its section as laid out, with no retry.
	 */
	@Override
	public void onError(Throwable ex) {
		Log.e("", "");
	}

	@Override
	public void onError(Throwable ex, int status) {
		Log.e("", "");
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		Log.e("", "");
	}

	@Override
	public void onFinished() {
		Log.e("", "");
	}
	/**
	 * "HMCOUDY" is the in-app share target. A logged-out user goes to LoginActivity for result
	 * code 2 with the model, and onActivityResult continues from there. Any other platform name
	 * goes to ShareTools.shareURL.
	 */
	@Override
	public void process(String platformName,Object transferObj) {

		if("HMCOUDY".equals(platformName)){//分享到应用

			if(!MyApplication.instance.isLogin) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
				startActivityForResult(intent, 2);
			} else {
				Intent intent=new Intent(this,ShareToChooseActivity.class);
				intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
				startActivity(intent);
			}
		}else{//分享到第三方
			ShareTools.ShareUrlModel shareUrlModel = (ShareTools.ShareUrlModel) transferObj;
			ShareTools.shareURL(platformName,shareUrlModel, this);
		}

	}
	/**
	 * Hands the object's string form to the system share through ShareTools.shareSystem.
	 */
	@Override
	public void processMore(String str,Object ob) {
		ShareTools.shareSystem(this,ob.toString());
	}
	/**
	 * These share outcome callbacks are empty, so success, failure and cancel of a third-party
	 * share are not reported on this screen.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}
}
