/*
 * Backs the shopping-cart list with one flat list of tip, store and product rows, and turns taps
 * on those rows into local state changes and server requests. getView picks one of three layouts
 * from each row's EnumShopCarType and binds a fresh ShopCarClickListener to every clickable view,
 * carrying the row's position and entity. Selection, quantity and coupon actions flow from that
 * listener to HTTP posts, and then back to ShopCarFragment1 through setSelectAll and setTotalPrice
 * so its totals track the rows. Coupon list and coupon claim replies both come back through the
 * JsonInterface callback, told apart by the status code (2 or 1) given when each request was
 * built. The isEdit flag is shared by all rows: it changes which controls product rows show and
 * whether selection changes are synced to the server or only collected in editSeleteList.
 */
package com.belviro.android.mall.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.shopCar.BusinessCoupon;
import com.belviro.android.mall.entity.shopCar.BusinessCouponDto;
import com.belviro.android.mall.entity.shopCar.BusinessCouponList;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarProductEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarStoreEntity;
import com.belviro.android.mall.enums.EnumProductStatus;
import com.belviro.android.mall.enums.EnumShopCarType;
import com.belviro.android.mall.fragment.ShopCarFragment1;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ShopCarImageUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShopsCarAdapter1 extends BaseAdapter implements JsonInterface {
	/**
	 * View-type codes returned by getItemViewType; they must stay in the range 0 to
	 * getViewTypeCount() minus 1 for ListView recycling to work.
	 */
	private static final int TIP = 0;
	private static final int STORE = 1;
	private static final int PRODUCT = 2;
	/**
	 * Direction codes for changeProCount; they share values with the view-type codes but are only
	 * compared with each other.
	 */
	private static final int CUTCOUNT = 0;
	private static final int PLUSCOUNT = 1;
	private ShopCarFragment1 mFragment;
	private Context context;
	/**
	 * Set to the most recently inflated store row view; couponPoup anchors its popup to it.
	 */
	private View mView;
	private SFProgrssDialog sfProgrssDialog;
	
	/**
	 * Cart row ids, as strings, that were toggled on while in edit mode; filled by prcessoEditList
	 * and emptied by editFinish.
	 */
	public List<String> editSeleteList = new ArrayList<>();
	private ShopCarImageUtils imageUtils;
	private boolean isEdit = false;
	/**
	 * Holds nothing but its empty list here; the coupon popup's rows come from CouponAdapter
	 * instead.
	 */
	private List<BusinessCoupon> couponList =new ArrayList<BusinessCoupon>();
	
	/**
	 * Flat row list whose reference is kept as given, so edits the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<ShopCarFatherEntity> shopCarAllList;
	private PopupWindow popupWindow;
	private ListView listView;
	private CouponAdapter adapter;
	/**
	 * couponId is the last coupon tapped in the popup, and storeId is the store whose popup was
	 * last opened; onReceiveMsg reuses storeId to reload the list after a claim.
	 */
	private Integer couponId;
	private Integer storeId;
	public ShopsCarAdapter1(Context context, List<ShopCarFatherEntity> shopCarAllList, ShopCarFragment1 mFragment) {
		super();
		this.shopCarAllList = shopCarAllList;
		this.context = context;
		this.mFragment = mFragment;
		imageUtils = new ShopCarImageUtils();
	}

	@Override
	public int getCount() {
		return shopCarAllList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopCarAllList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row identity comes from the position alone.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches child views only for a new convertView; recycled views reuse the
		// holder stored in their tag, which is safe because getItemViewType keeps each layout with
		// its own type.
		ViewHolder holder = null;
		final ShopCarFatherEntity shopCarFatherEntity = shopCarAllList.get(position);
		int type = getItemViewType(position);

		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TIP) {
				// Tip rows keep an empty holder and get no binding below, so the layout is shown
				// as inflated.
				convertView = View.inflate(context, R.layout.shopcar_tip_items, null);
				
			} else if (type == STORE) {
				convertView = View.inflate(context, R.layout.shopcar_store_item1, null);
				mView=convertView;
				holder.tvStoreName = (TextView) convertView.findViewById(R.id.id_shop_name);
				holder.ivStoreSelect = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.rlStoreSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select);
				holder.lyTelContact = (LinearLayout) convertView.findViewById(R.id.id_tel);
				holder.lyMsgContact = (LinearLayout) convertView.findViewById(R.id.ll_chat_to_seller);
				holder.bottomCoupon = (RelativeLayout) convertView.findViewById(R.id.id_coupon_bottom);
				holder.manjian = (TextView) convertView.findViewById(R.id.manjian);

			} else if (type == PRODUCT) {
				convertView = View.inflate(context, R.layout.shopcar_product_item1, null);
				holder.rlCutDown = (RelativeLayout) convertView.findViewById(R.id.rl_count_down);
				holder.rlPlusUp = (RelativeLayout) convertView.findViewById(R.id.rl_count_up);
				holder.lyTelContact = (LinearLayout) convertView.findViewById(R.id.id_tel);
				holder.lyMsgContact = (LinearLayout) convertView.findViewById(R.id.ll_chat_to_seller);
				holder.tvProNum = (TextView) convertView.findViewById(R.id.id_count);
				holder.ivProImg = (ImageView) convertView.findViewById(R.id.iv_goods_img);
				holder.ivProSelect = (ImageView) convertView.findViewById(R.id.iv_select_down);
				holder.rlProSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select_down);
				holder.tvProName = (TextView) convertView.findViewById(R.id.id_name);
				holder.tvProPrice = (TextView) convertView.findViewById(R.id.id_price);
				holder.tvOldProPrice = (TextView) convertView.findViewById(R.id.id_old_price);
				holder.tvProParams = (TextView) convertView.findViewById(R.id.id_color);
				holder.ivCutDown = (ImageView) convertView.findViewById(R.id.id_count_down);
				holder.tvStock = (TextView) convertView.findViewById(R.id.tv_stock);
				holder.goods_contact = (LinearLayout) convertView.findViewById(R.id.goods_contact);
				holder.id_add = (LinearLayout) convertView.findViewById(R.id.id_add);
				holder.ivGoodsdDelete = (ImageView) convertView.findViewById(R.id.iv_goods_delete);

				holder.id_un_buy_tips = (TextView) convertView.findViewById(R.id.id_un_buy_tips);
				holder.iv_invalidate_tips = (TextView) convertView.findViewById(R.id.iv_invalidate_tips);
				holder.iv_goods_img_layout = (FrameLayout) convertView.findViewById(R.id.iv_goods_img_layout);
				holder.out = (TextView) convertView.findViewById(R.id.out);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are rebuilt on every bind so a recycled view always acts on the row it
		// currently shows.
		if (type == STORE) {
			holder.rlStoreSelect.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.lyTelContact.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.lyMsgContact.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.bottomCoupon.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			ShopCarStoreEntity storeEntity = (ShopCarStoreEntity) shopCarFatherEntity;
			holder.tvStoreName.setText(storeEntity.getStoreName());
			if (storeEntity.isSelected()) {
				holder.ivStoreSelect.setImageResource(R.mipmap.red_selected_yes);
			} else {
				holder.ivStoreSelect.setImageResource(R.mipmap.red_selected_no);
			}
			// Only the first coupon in the store's list is summarised, as use condition and use
			// price; with no coupons the strip is hidden.
			if (storeEntity.getCouponList().size()==0) {
				holder.bottomCoupon.setVisibility(View.GONE );
			}else {
				holder.bottomCoupon.setVisibility(View.VISIBLE);
				holder.manjian.setText("满"+storeEntity.getCouponList().get(0).getUseCondition()+ "减" + storeEntity.getCouponList().get(0).getUsePrice());
			}
			
		} else if (type == PRODUCT) {
			holder.lyTelContact.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.lyMsgContact.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.ivGoodsdDelete.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.rlCutDown.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.rlPlusUp.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.rlProSelect.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			holder.iv_goods_img_layout.setOnClickListener(new ShopCarClickListener(position,shopCarFatherEntity));
			ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarFatherEntity;
			// setProState runs first and sets visibilities from status and edit mode; the status
			// block below then overrides some of them.
			setProState(holder, productEntity.getProductStatus());
			holder.tvProName.setText(productEntity.getProductName());
			holder.tvProPrice.setText("￥" + productEntity.getSellPrice());
			
			// The struck-through market price appears only when getCol() is 1 and a market price
			// exists; both branches set visibility because recycled views may carry the other
			// state.
			if (productEntity.getCol() == 1&&productEntity.getMarketPrice() != null) {
				holder.tvOldProPrice.setText("￥" + productEntity.getMarketPrice());
				holder.tvOldProPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tvOldProPrice.setVisibility(View.VISIBLE);
			} else {
				holder.tvOldProPrice.setVisibility(View.GONE);
			}
			if (productEntity.isSelected()) {
				holder.ivProSelect.setImageResource(R.mipmap.red_selected_yes);
			} else {
				holder.ivProSelect.setImageResource(R.mipmap.red_selected_no);
			}
			holder.tvStock.setVisibility(View.GONE);
			x.image().bind(holder.ivProImg, productEntity.getImage());
			// Active products show quantity, stock warning and parameters; any other status shows
			// the unavailable tips and the "out" badge instead.
			if(EnumProductStatus.ACTIVE==productEntity.getProductStatus()){//有效商品
				holder.out.setVisibility(View.GONE);
				int totalCount = productEntity.getTotalCount();
				String unit=productEntity.getUnit();
				holder.tvProNum.setText(""+productEntity.getAmount());
				//库存不超过5时提示剩余数量
				if (totalCount<5 || 5==totalCount) {
					holder.iv_invalidate_tips.setVisibility(View.VISIBLE);
					holder.iv_invalidate_tips.setText("仅剩"+totalCount+unit);
				}else{
					holder.iv_invalidate_tips.setVisibility(View.GONE);
				}
				// Parameters were made visible by setProState; they stay visible only for
				// getType() equal to 1.
				if(productEntity.getType()==1){
					holder.tvProParams.setText(productEntity.getProductParams());
				}else{
					holder.tvProParams.setVisibility(View.GONE);
				}
			}else{
				 holder.goods_contact.setVisibility(View.VISIBLE);
		  		 holder.id_un_buy_tips.setVisibility(View.VISIBLE);
		  		 holder.iv_invalidate_tips.setVisibility(View.GONE);
				 holder.out.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Any shop-car type other than the three matched below falls through to 0, which renders
		// as a tip row.
		ShopCarFatherEntity shopCarFatherEntity = shopCarAllList.get(position);
		EnumShopCarType itemType = shopCarFatherEntity.getShopCarType();
		int type = 0;
		if (itemType == EnumShopCarType.AREA_TIPS) {
			type = TIP;
		} else if (itemType == EnumShopCarType.STORE) {
			type = STORE;
		} else if (itemType == EnumShopCarType.PRODUCT) {
			type = PRODUCT;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Caches child views per row; store rows fill only the store fields and product rows only the
	 * product fields, so unset fields stay null for the other type.
	 */
	class ViewHolder {
		public TextView tvStoreName;
		public TextView tvProName;
		public TextView tvProPrice;
		public TextView tvOldProPrice;
		public TextView tvProParams;
		public TextView tvProNum;
		public TextView tvStock;
		public ImageView ivCutDown;
		public ImageView ivPlusUp;
		public ImageView ivStoreSelect;
		public ImageView ivProSelect;
		public ImageView ivGoodsdDelete;
		public RelativeLayout rlStoreSelect;
		public RelativeLayout rlProSelect;
		public RelativeLayout rlCutDown;
		public RelativeLayout rlPlusUp;
		public LinearLayout lyTelContact;
		public LinearLayout lyMsgContact;
		public ImageView ivProImg;
		public RelativeLayout bottomCoupon;
		public TextView manjian;
	public LinearLayout	goods_contact;
		public LinearLayout	id_add;
		public TextView iv_invalidate_tips;
		public TextView id_un_buy_tips;
		public TextView     out;//下架图标
		public FrameLayout iv_goods_img_layout;
	}

	/**
	 * Active products show the quantity controls and select box, and edit mode swaps the price for
	 * a delete icon; other products always show the delete icon, hide the price, quantity controls
	 * and contact buttons, and show the select box only in edit mode.
	 */
	public void setProState(ViewHolder holder, EnumProductStatus productStatus){
		if(EnumProductStatus.ACTIVE==productStatus){
			holder.goods_contact.setVisibility(View.GONE);
	  		 holder.id_un_buy_tips.setVisibility(View.GONE);
	  		 holder.id_add.setVisibility(View.VISIBLE);
	  		 holder.tvProParams.setVisibility(View.VISIBLE);
			 holder.ivProSelect.setVisibility(View.VISIBLE);
			 if(isEdit ){
				 holder.ivGoodsdDelete.setVisibility(View.VISIBLE);
				 holder.tvProPrice.setVisibility(View.GONE);
			 }else{

				 holder.ivGoodsdDelete.setVisibility(View.GONE);
				 holder.tvProPrice.setVisibility(View.VISIBLE);
			 }
	}else{
			holder.goods_contact.setVisibility(View.VISIBLE);
	  		 holder.id_un_buy_tips.setVisibility(View.VISIBLE);
	  		 holder.id_add.setVisibility(View.GONE);
	  		 holder.tvProParams.setVisibility(View.GONE);
			 holder.ivGoodsdDelete.setVisibility(View.VISIBLE);
			 holder.tvProPrice.setVisibility(View.GONE);
			holder.lyTelContact.setVisibility(View.GONE);
	  		 holder.lyMsgContact.setVisibility(View.GONE);
			 if(isEdit ){
	  			 holder.ivProSelect.setVisibility(View.VISIBLE);
			 }else{
	  			 holder.ivProSelect.setVisibility(View.GONE);
			 }
		  }
	}
    /**
	 * 点击编辑
	 */
	public void showEdit() {
		// Entering edit mode clears the selection of every row, so edit-mode picks start from
		// nothing; the refresh redraws rows with edit-mode controls.
		isEdit = true;
		for (ShopCarFatherEntity shopCarFatherEntity : shopCarAllList) {
			shopCarFatherEntity.setIsSelected(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Leaves edit mode and drops collected ids without refreshing the list, so the caller must
	 * call notifyDataSetChanged to redraw the rows.
	 */
	public void editFinish() {
		isEdit = false;
		editSeleteList.clear();
	}

	//购物车条目是否选中 1-选中 0-未选中
	public void selcetItem(String shopCarIds, String statue) {
		// Posts comma-separated cart ids with the flag "1" or "0"; local selection has already
		// changed before this call, and a success reply is ignored, so only a failed request shows
		// a message.
		String url = MyApplication.MALL_HOST + "/buyCart/seltCart";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("cartIds",shopCarIds);
		requestParams.addBodyParameter("enabled",statue);
		//用于权限验证
		requestParams.addQueryStringParameter("SSOID",MyApplication.instance.getTicketKey());
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(context, "服务器请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {

			}
		});

	}

	/**
	 * Outside edit mode this does nothing; inside it, selecting adds the id string and deselecting
	 * removes its first matching entry.
	 */
	private void prcessoEditList(boolean isSelect, Integer id) {
		if (isEdit) {
			if (isSelect) {
				editSeleteList.add("" + id);
			} else {
				editSeleteList.remove("" + id);
			}
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	 /**
	  * Holds the row position and entity captured at bind time; each click dispatches on the
	  * clicked view's id, so one class serves every clickable view in store and product rows.
	  */
	 class ShopCarClickListener implements View.OnClickListener {
		 private int position;
		 private ShopCarFatherEntity shopCarEntity;
		 public ShopCarClickListener(int position, ShopCarFatherEntity shopCarEntity) {
			this.position=position;
			this.shopCarEntity=shopCarEntity;
		}
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rl_select:
					selectStore();
					// Selection changes need a redraw because they also flip child or parent rows;
					// the other actions refresh only through their own callbacks.
					notifyDataSetChanged();
					break;
				case R.id.rl_select_down:
					selectProduct();
					notifyDataSetChanged();
					break;
				case R.id.id_tel:
					clickTel();
					break;
				case R.id.ll_chat_to_seller:
					clickMsg();
					break;
				case R.id.id_coupon_bottom:
					couponPoup();
					break;
				case R.id.rl_count_down:
					changeProCount(CUTCOUNT);
					break;
				case R.id.rl_count_up:
					changeProCount(PLUSCOUNT);
					break;
				case R.id.iv_goods_delete:
					    delete();
					break;
				case R.id.iv_goods_img_layout:
					goToProducetUI();
					break;
				default:
					break;
			}
		}
		/**
		 * Requests the store's coupons with status code 2, so the reply reaches onReceiveMsg and
		 * fills the popup list; it uses no listener state, which lets onReceiveMsg call it on a
		 * throwaway listener.
		 */
		private void getCouponList(String storeId) {
			String url=MyApplication.MALL_HOST+"/businessCoupon/buycartCouponList";
			RequestParams params=new RequestParams(url);
			params.setMultipart(true);
			params.addQueryStringParameter("wd","xUtils");
			params.addBodyParameter("storeId",storeId);
			PostEntity postEntity = new PostEntity(ShopsCarAdapter1.this, 2, BusinessCouponList.class, params);
			HttpUtils.getInstance().postEntity(postEntity);
		}
		/**
		 * Only reached from store rows, since the entity is cast to ShopCarStoreEntity; the coupon
		 * request is sent before the popup shows, and the list fills when the reply arrives.
		 */
		private void couponPoup() {
			View view = LayoutInflater.from(context).inflate(R.layout.shopcar_coupon_pop_layout, null);
			ShopCarStoreEntity storeEntity = (ShopCarStoreEntity) shopCarEntity;
			TextView storeName=view.findViewById(R.id.tv_store_name);
			listView=view.findViewById(R.id.list);
			storeName.setText(storeEntity.getStoreName());
			storeId=storeEntity.getStoreId();
			getCouponList(""+storeEntity.getStoreId());
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
			//设置背景透明度
			final WindowManager.LayoutParams params= ((MainMarketActivity)context).getWindow().getAttributes();
			params.alpha=0.6f;
			((MainMarketActivity)context).getWindow().setAttributes(params);
			//监听popupWindow消失事件，窗口的背景取消透明度
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					params.alpha = 1f;
					((MainMarketActivity)context).getWindow().setAttributes(params);
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(mView, Gravity.BOTTOM,0,0);
		}

		private void goToProducetUI(){
			// Only product rows open the detail page, passing a ProductInfo holding just the
			// product id under the key "productInfo".
			if (shopCarEntity.getShopCarType() == EnumShopCarType.PRODUCT) {
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarEntity;
				ProductInfo info=new ProductInfo();
				info.setProductId(shopCarProduct.getProductId());
				Intent intent=new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("productInfo",info);
				context.startActivity(intent);
			}

		}

		public void delete(){
			// Passes the cart row id (getId, not the product id) to the fragment, which handles
			// the delete from there.
			if (shopCarEntity instanceof ShopCarProductEntity) {
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarEntity;
				mFragment.showDeltepopWindow(""+shopCarProduct.getId());
			}
		}

		public void clickTel(){
			// Default number used only when the entity is neither a store nor a product row;
			// ACTION_DIAL opens the dialer with the number rather than placing the call.
			String    phone="110";
			if (shopCarEntity instanceof ShopCarStoreEntity) {
				ShopCarStoreEntity shopCarStore= (ShopCarStoreEntity) shopCarEntity;
				phone = shopCarStore.getMobile();
				}
			 else if (shopCarEntity instanceof ShopCarProductEntity) {
					ShopCarProductEntity shopCarProductEntity = (ShopCarProductEntity) shopCarEntity;
					phone = shopCarProductEntity.getMobile();
				}
				Intent phonrIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				// NEW_TASK lets startActivity work even when the context is not an activity.
				phonrIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(phonrIntent);
			}

		public void clickMsg(){
			    // Default user id used only when the row is neither a store nor a product; the
			    // chosen id goes to ContactSellerUtils with the context cast to
			    // MainMarketActivity.
			    String userId = "110";
			if (shopCarEntity instanceof ShopCarStoreEntity) {
					ShopCarStoreEntity shopCarStore= (ShopCarStoreEntity) shopCarEntity;
					userId = shopCarStore.getStoreUserId()+"";
				}
			 else if (shopCarEntity instanceof ShopCarProductEntity) {
					ShopCarProductEntity shopCarProductEntity = (ShopCarProductEntity) shopCarEntity;
					userId = shopCarProductEntity.getStoreUserId()+"";
				}
			ContactSellerUtils.contactSller((MainMarketActivity)context,userId);
		}
		/**
		 * Checks bounds before any request: plus is refused when amount is at least the total
		 * stock, minus when amount is 1 or less. E.g. amount 3 with stock 3 only shows the stock
		 * toast, while amount 2 with minus posts amount 1.
		 */
		public void changeProCount(int changState){
			int changeCount = 0;
			ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarEntity;
			int count = shopCarProduct.getAmount();
			if (changState == PLUSCOUNT) {
				int totalCount = shopCarProduct.getTotalCount();
				if (shopCarProduct.getAmount()>=totalCount) {
					Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
					return;
				} else {
					changeCount = count + 1;
				}
			} else {
				if (shopCarProduct.getAmount()<=1) {
					Toast.makeText(context, "商品数量不能少于1", Toast.LENGTH_SHORT).show();
					return;
				} else {
					changeCount = count - 1;
				}
			}
			String url = MyApplication.MALL_HOST + "/buyCart/changeGoodsAmount";
			RequestParams requestParams = new RequestParams(url);
			requestParams.addQueryStringParameter("wd", "xUtils");
			requestParams.addBodyParameter("buyCartId", "" + shopCarProduct.getId());
			requestParams.addBodyParameter("amount", "" + changeCount);
			//用于权限验证
			requestParams.addQueryStringParameter("SSOID",MyApplication.instance.getTicketKey());
			// The dialog is kept in a field and closed in onFinished, which runs after success,
			// error or cancel.
			sfProgrssDialog = SFProgrssDialog.createProgrssDialog(context);
			sfProgrssDialog.showCustomProgrssDialog("");
			// The amount is captured now and applied only after the server accepts it, so the
			// shown count never runs ahead of the server.
			final int newAmount = changeCount;
			x.http().post(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(context, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}


				@Override
				public void onFinished() {
					if (sfProgrssDialog != null) {
						sfProgrssDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(String result) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					MallBaseData baseData = gson.fromJson(result, MallBaseData.class);
					// State -1 shows a busy message, 1 shows the server's stateInfo text, and 0
					// applies the new amount; other states do nothing.
					if (baseData.getState() == -1) {
						Toast.makeText(context, "服务器繁忙", Toast.LENGTH_SHORT).show();
					} else if (baseData.getState() == 1) {
						Toast.makeText(context, baseData.getStateInfo(), Toast.LENGTH_SHORT).show();
					} else if (baseData.getState() == 0) {
						// Looks the row up again by its captured position, so the list must still
						// hold the same product at that index when the reply arrives.
						ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarAllList.get(position);
						shopCarProduct.setAmount(newAmount);
						notifyDataSetChanged();
						mFragment.setTotalPrice();
					}
				}

			});

		}
		/**
		 * Toggles the store and copies the new state to every child product, building the id
		 * string with a trailing comma, e.g. children 7 and 9 give "7,9,"; outside edit mode that
		 * string is synced in one request before the fragment recomputes select-all and total.
		 */
		public void selectStore(){
			ShopCarStoreEntity storeEntity = (ShopCarStoreEntity) shopCarEntity;
			boolean storeSelect=false;
			if (!shopCarEntity.isSelected()) {
				storeSelect = true;
			} else {
				storeSelect = false;
			}
			shopCarEntity.setIsSelected(storeSelect);
			List<ShopCarFatherEntity> products = storeEntity.getChildren();
			StringBuffer sb=new StringBuffer();
			for (ShopCarFatherEntity shopCarFatherEntity : products) {
				prcessoEditList(storeSelect, shopCarFatherEntity.getId());
				shopCarFatherEntity.setIsSelected(storeSelect);
				sb.append(shopCarFatherEntity.getId() + ",");
			}
			if (!isEdit) {
				if (storeEntity.isSelected()) {
					selcetItem(sb.toString(), "1");
				} else {
					selcetItem(sb.toString(), "0");
				}
			}
			mFragment.setSelectAll();
			mFragment.setTotalPrice();
		}
		/**
		 * Toggles one product and records it for edit mode; only active products are synced to the
		 * server and make the parent store selected when all its children are selected, and only
		 * that path updates the total price.
		 */
		public void selectProduct(){
			ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarEntity;
			boolean productSelect = false;
			if (!productEntity.isSelected()) {
				productSelect = true;
			} else {
				productSelect = false;
			}
			productEntity.setIsSelected(productSelect);
			prcessoEditList(productSelect, productEntity.getId());
			mFragment.setSelectAll();
			if(EnumProductStatus.ACTIVE==productEntity.getProductStatus()){//有效商品才同步选中状态
				if (!isEdit) {
					if (productEntity.isSelected()) {
						selcetItem("" + productEntity.getId(), "1");
					} else {
						selcetItem("" + productEntity.getId(), "0");
					}
				}
				ShopCarFatherEntity shopCarFatherEntity = productEntity.getFatherEntity();
				if (shopCarFatherEntity != null) {
					List<ShopCarFatherEntity> products = shopCarFatherEntity.getChildren();
					boolean isStoreSelected = true;
					for (ShopCarFatherEntity product : products) {
						if (!product.isSelected()) {
							isStoreSelected = false;
							break;
						}
					}
					shopCarFatherEntity.setIsSelected(isStoreSelected);
					mFragment.setTotalPrice();
				}
			}

		}
	}
	@Override
	public void onReceiveMsg(Object t) {

	}
	@Override
	public void onReceiveMsg(Object t, int status) {
		 // Status 1 is the coupon claim reply from getCoupon; state -1 uses ToastTools, state 1
		 // maps stateInfo "0" to an all-claimed message and "1" to an already-claimed message, and
		 // otherwise shows stateInfo itself.
		 if (1==status&&t instanceof MallBaseData) {
			MallBaseData data=(MallBaseData) t;
			if (data.getState()==-1) {
				ToastTools.show(context);
			}else if (data.getState()==1) {
				if ("0".equals(data.getStateInfo())) {
					Toast.makeText(context, "该优惠券已领完", Toast.LENGTH_SHORT).show();
				}else if ("1".equals(data.getStateInfo())) {
					Toast.makeText(context, "该优惠券已领取", Toast.LENGTH_SHORT).show();	
				}else {
					Toast.makeText(context, ""+data.getStateInfo(), Toast.LENGTH_SHORT).show();	
				}
			}else if (data.getState()==0) {
				Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();	
				// After a successful claim the list is fetched again for the stored storeId so
				// button states update; the blank entity is never read by getCouponList.
				ShopCarFatherEntity shopCarEntity = new ShopCarFatherEntity();
				ShopCarClickListener carListener = new ShopCarClickListener(0, shopCarEntity);
				carListener.getCouponList(""+storeId);
			} 
		}
		// Status 2 is the coupon list for the open popup; an empty or null list returns early and
		// leaves listView as it was, otherwise a new CouponAdapter replaces the old one.
		if (2==status&&t instanceof BusinessCouponList) {
			BusinessCouponList couponList=(BusinessCouponList) t;
			if (couponList.getState()==0) {
				List<BusinessCouponDto> dto = couponList.getResInfo();
				if(dto == null || dto.isEmpty())
					return;

				adapter=new CouponAdapter(dto);
				listView.setAdapter(adapter);
			}
		}
	}
	@Override
	public void onReceiveMsg(List<? extends Object> list) {

	}
	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {

	}
	@Override
	public void onError(Throwable ex) {

	}
	@Override
	public void onError(Throwable ex, int status) {

	}
	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}
	@Override
	public void onFinished() {

	}
	/**
	 * Lists a store's coupons inside the popup; each row is inflated anew with no convertView
	 * reuse.
	 */
	class CouponAdapter extends BaseAdapter{

		private List<BusinessCouponDto> list;

		public CouponAdapter(List<BusinessCouponDto> list) {
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BusinessCouponDto couponDto = list.get(position);
			View view=LayoutInflater.from(context).inflate(R.layout.shop_car_coupon_item_layout, null);
			TextView money=view.findViewById(R.id.money);
			TextView lijian=view.findViewById(R.id.li_jian);
			TextView time=view.findViewById(R.id.time);
			Button button=view.findViewById(R.id.button);
			money.setText(couponDto.getUsePrice()+"");
			lijian.setText("购物满"+couponDto.getUseCondition()+"立减");
			time.setText(couponDto.getStartDate()+"至"+couponDto.getEndDate());
			// Already-claimed is checked before state 2, so a coupon that is both shows as
			// claimed; only the last branch shows the active claim button.
			if (couponDto.getIsUsed()==true) {
				button.setText("已领取");
			    button.setTextColor(context.getResources().getColor(R.color.shop_car_coupon_text_color));
			    button.setBackground(null);
			}else if (2 == couponDto.getState()){
				button.setText("已领完");
				button.setTextColor(context.getResources().getColor(R.color.shop_car_coupon_text_color));
				button.setBackground(null);
			}else {
				button.setText("领取");
				button.setTextColor(context.getResources().getColor(R.color.mall_bg));
				button.setBackgroundResource(R.drawable.add_shopping_cart);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every button, including greyed ones, still sends a claim; the id is kept in
					// couponId before the request goes out.
					couponId=couponDto.getId();
					getCoupon(""+String.valueOf(couponId));
				}
			});
			return view;
		}
	}
	private void getCoupon(String couponId) {
		RequestParams params=new RequestParams(MyApplication.MALL_HOST+"/businessCoupon/coupon");
		params.setMultipart(true);
		params.addQueryStringParameter("wd","xUtils");
		params.addBodyParameter("couponId",couponId);
		// Status code 1 routes the reply to the claim branch of onReceiveMsg, where it is parsed
		// as MallBaseData.
		PostEntity postEntity = new PostEntity(this, 1, MallBaseData.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
		
	}
}
