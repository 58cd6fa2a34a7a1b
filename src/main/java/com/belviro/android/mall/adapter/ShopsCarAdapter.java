/*
 * Shows a shopping cart as one flat list of tip rows, store header rows and product rows, and
 * turns taps on those rows into local state changes and server requests. getView picks one of
 * three layouts from each entity's cart type and attaches the inner ShopCarClickListener. That
 * listener toggles selection, changes quantities, dials or messages the seller, opens product
 * details, asks the owning fragment to delete, or opens a coupon popup. Selection and quantity
 * changes are posted to the server and then reported to the fragment through setSelectAll and
 * setTotalPrice. One edit flag, shared by all rows, switches products between buy mode and delete
 * mode and sends selections into editSeleteList instead of to the server; coupon replies come back
 * through onReceiveMsg, where request type 1 means a claim and 2 a coupon list.
 */
package com.belviro.android.mall.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.belviro.android.mall.fragment.ShopCarFragment;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ShopCarImageUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShopsCarAdapter extends BaseAdapter implements JsonInterface {

	/**
	 * Cart entry ids, as strings, picked while in edit mode; only prcessoEditList adds or removes
	 * them, and editFinish empties the list.
	 */
	public List<String> editSeleteList = new ArrayList<>();

	/**
	 * Kept in a field so the onFinished callback of a quantity request can dismiss the dialog that
	 * was opened for it.
	 */
	private SFProgrssDialog sfProgrssDialog;

	/**
	 * View type codes returned by getItemViewType; they must stay within 0 to
	 * getViewTypeCount()-1, because ListView uses them to index its pools of recycled views.
	 */
	private static final int STORE = 1;// 店铺
	private static final int PRODUCT = 2;// 商品
	private static final int TIP = 0;// 提示

	/**
	 * Arguments to changeProCount; any value other than PLUSCOUNT is treated as a decrease.
	 */
	private static final int CUTCOUNT = 0;// 减数量
	private static final int PLUSCOUNT = 1;// 加数量

	/**
	 * List inside the coupon popup; couponPoup sets it, and the type 2 reply in onReceiveMsg fills
	 * it.
	 */
	private ListView listView;
	private CouponAdapter adapter;
	/**
	 * Store whose coupons the popup shows; kept so that a successful claim can reload that same
	 * store's list.
	 */
	private Integer storeId;
	private Integer couponId;//优惠券id
	/**
	 * Most recently inflated store row; couponPoup uses it only as the anchor view for
	 * showAtLocation.
	 */
	private View mView;
	private PopupWindow popupWindow;

	/**
	 * Caches a row's child views. A holder only has the fields of the layout it was built with, so
	 * store fields are null on product rows, product fields are null on store rows, and a tip
	 * row's holder is empty.
	 */
	class ViewHolder {
		public RelativeLayout rlStoreSelect;// 商店选择框一栏
		public ImageView ivStoreSelect;// 商店选择框
		public TextView tvStoreName;// 商店名字
		public LinearLayout lyTelContact;// 电话
		public LinearLayout lyMsgContact;// 信息 联系卖家

		public TextView id_un_buy_tips;// 不可购买的
		public ImageView ivProSelect;// 商品选择框
		public RelativeLayout rlProSelect;// 商品选择框一栏
		public ImageView ivProImg;// 商品图片
		public TextView tvProName;// 商品名字
		public TextView tvProPrice;// 商品卖价
		public TextView tvOldProPrice;// 市场价
		public ImageView ivGoodsdDelete; // 可以商品删除
		public TextView tvProParams;// 商品参数

		public ImageView ivCutDown;// 减少按钮
		public RelativeLayout rlCutDown;// 减少
		public ImageView ivPlusUp;// 增加按钮
		public RelativeLayout rlPlusUp;// 增加
		public TextView tvProNum;// 商品个数

		public TextView tvStock;// 库存预警

		public LinearLayout goods_contact;// 加上一个商品的联系方式

		public LinearLayout id_add;

		/**
		 * 商品可以购买，低于多少的时候提示
		 */
		public TextView iv_invalidate_tips;

		public RelativeLayout bottomCoupon;
		public TextView manjian;
		public TextView out;
		public FrameLayout iv_goods_img_layout;
	}

	private Context context;
	private List<ShopCarFatherEntity> shopCarAllList;

	private ShopCarImageUtils imageUtils;
	private ShopCarFragment mFragment;

	/**
	 * The list is held by reference, not copied, so changes made to it elsewhere appear after
	 * notifyDataSetChanged.
	 */
	public ShopsCarAdapter(Context context, List<ShopCarFatherEntity> shopCarAllList, ShopCarFragment fragment) {
		super();
		this.shopCarAllList = shopCarAllList;
		this.context = context;
		this.mFragment = fragment;
		this.imageUtils = new ShopCarImageUtils();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ShopCarFatherEntity shopCarFatherEntity = shopCarAllList.get(position);
		int type = getItemViewType(position);
		// ListView only passes back a recycled view of the same view type, so the holder read from
		// its tag always matches the layout this row needs.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TIP) {
				convertView = View.inflate(context, R.layout.shopcar_tip_items, null);
			} else if (type == STORE) {
				convertView = View.inflate(context, R.layout.shopcar_store_item, null);

				// Only set when a store row is inflated, not when one is recycled, so it points at
				// the newest store view.
				this.mView = convertView;
				holder.tvStoreName = (TextView) convertView.findViewById(R.id.id_shop_name);
				holder.ivStoreSelect = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.rlStoreSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select);
				holder.lyTelContact = (LinearLayout) convertView.findViewById(R.id.id_tel);
				holder.lyMsgContact = (LinearLayout) convertView.findViewById(R.id.ll_chat_to_seller);

				holder.bottomCoupon = (RelativeLayout) convertView.findViewById(R.id.id_coupon_bottom);
				holder.manjian = (TextView) convertView.findViewById(R.id.manjian);

			} else if (type == PRODUCT) {
				convertView = View.inflate(context, R.layout.shopcar_product_item, null);
				// 商品减少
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

		// Listeners are rebuilt on every bind because a recycled row would otherwise keep the
		// position and entity of the row it showed before.
		if (type == STORE) {
			holder.rlStoreSelect.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));
			holder.lyTelContact.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));
			holder.lyMsgContact.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));

			holder.bottomCoupon.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));

			ShopCarStoreEntity storeEntity = (ShopCarStoreEntity) shopCarFatherEntity;
			holder.tvStoreName.setText(storeEntity.getStoreName());
			if (storeEntity.isSelected()) {
				holder.ivStoreSelect.setImageResource(R.mipmap.red_selected_yes);
			} else {
				holder.ivStoreSelect.setImageResource(R.mipmap.red_selected_no);
			}
			// The coupon bar appears only when the store has coupons, and its label uses the first
			// one: condition 100 and price 10 show "满100减10".
			if (storeEntity.getCouponList().size() == 0) {
				holder.bottomCoupon.setVisibility(View.GONE);
			} else {
				holder.bottomCoupon.setVisibility(View.VISIBLE);
				holder.manjian.setText(
						"满" + storeEntity.getCouponList().get(0).getUseCondition() + "减" + storeEntity.getCouponList().get(0).getUsePrice());
			}
		} else if (type == PRODUCT) {
			holder.lyTelContact.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));
			holder.lyMsgContact.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));
			holder.ivGoodsdDelete.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));

			holder.rlCutDown.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));
			holder.rlPlusUp.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));
			holder.rlProSelect.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));
			holder.iv_goods_img_layout.setOnClickListener(new ShopCarClickListener(position, shopCarFatherEntity));

			ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarFatherEntity;

			// Resets the visibilities that depend on status and edit mode before binding, since a
			// recycled row may still show another product's state.
			setProState(holder, productEntity.getProductStatus());

			// 先赋值属性
			holder.tvProName.setText(productEntity.getProductName());
			holder.tvProPrice.setText("￥" + productEntity.getSellPrice());

			// 原价格的显示
			if (productEntity.getCol() == 1 && productEntity.getMarketPrice() != null) {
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

			// xUtils loads the image in the background and puts it into the view when ready.
			x.image().bind(holder.ivProImg, productEntity.getImage());
			if (EnumProductStatus.ACTIVE == productEntity.getProductStatus()) {
				holder.out.setVisibility(View.GONE);

				int totalCount = productEntity.getTotalCount();
				String unit = productEntity.getUnit();
				holder.tvProNum.setText("" + productEntity.getAmount());

				// The condition is the same as totalCount > 5: stock 6 hides the tip, while stock
				// 5 shows "仅剩5" followed by the unit.
				if (totalCount >= 5 && 5 != totalCount) {
					holder.iv_invalidate_tips.setVisibility(View.GONE);
				} else {
					holder.iv_invalidate_tips.setVisibility(View.VISIBLE);
					holder.iv_invalidate_tips.setText("仅剩" + totalCount + unit);
				}
				// Only type 1 products show their parameter text; setProState makes it visible
				// again on the next bind of an active product.
				if (productEntity.getType() == 1) {
					holder.tvProParams.setText(productEntity.getProductParams());
				} else {
					holder.tvProParams.setVisibility(View.GONE);
				}
			} else {
				// For products that are not active, the quantity and parameters are not bound; the
				// contact block, the tip that the item cannot be bought and the out marker are
				// shown instead.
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
		// Any cart type other than the three handled here falls through to 0, which is the TIP
		// layout.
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
		// Must match the three codes TIP, STORE and PRODUCT.
		return 3;
	}

	/**
	 * Active products show the quantity controls and either the price (normal mode) or the delete
	 * icon (edit mode). Other products always show the delete icon and hide the price, parameters,
	 * quantity area and both contact links. Their selection box appears only in edit mode, so they
	 * can be picked for deletion but never for purchase.
	 */
	public void setProState(ViewHolder holder, EnumProductStatus status) {
		if (EnumProductStatus.ACTIVE == status) {
			holder.goods_contact.setVisibility(View.GONE);
			holder.id_un_buy_tips.setVisibility(View.GONE);
			holder.id_add.setVisibility(View.VISIBLE);
			holder.tvProParams.setVisibility(View.VISIBLE);
			holder.ivProSelect.setVisibility(View.VISIBLE);
			if (isEdit) {
				holder.ivGoodsdDelete.setVisibility(View.VISIBLE);
				holder.tvProPrice.setVisibility(View.GONE);
			} else {
				holder.ivGoodsdDelete.setVisibility(View.GONE);
				holder.tvProPrice.setVisibility(View.VISIBLE);
			}
		} else {
			holder.goods_contact.setVisibility(View.VISIBLE);
			holder.id_un_buy_tips.setVisibility(View.VISIBLE);
			holder.id_add.setVisibility(View.GONE);
			holder.tvProParams.setVisibility(View.GONE);
			holder.ivGoodsdDelete.setVisibility(View.VISIBLE);
			holder.tvProPrice.setVisibility(View.GONE);
			holder.lyTelContact.setVisibility(View.GONE);
			holder.lyMsgContact.setVisibility(View.GONE);
			if (isEdit) {
				holder.ivProSelect.setVisibility(View.VISIBLE);
			} else {
				holder.ivProSelect.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One instance per bound view, holding the row position and entity taken at bind time; onClick
	 * dispatches on the id of the tapped view, so the same class serves both store and product
	 * rows.
	 */
	class ShopCarClickListener implements View.OnClickListener {

		private int position;
		private ShopCarFatherEntity shopCarEntity;

		public ShopCarClickListener(int position, ShopCarFatherEntity shopCarEntity) {
			super();
			this.position = position;
			this.shopCarEntity = shopCarEntity;
		}

		@Override
		public void onClick(View v) {
			// Ids not listed are ignored. The two select cases redraw at once because they only
			// change local state, while a quantity change redraws only after the server answers.
			switch (v.getId()) {
				case R.id.rl_select:
					selectStore();
					notifyDataSetChanged();
					break;
				case R.id.id_tel:
					clickTel();
					break;
				case R.id.ll_chat_to_seller:
					clickMsg();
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
				case R.id.rl_select_down:
					selectProduct();
					notifyDataSetChanged();
					break;
				case R.id.id_coupon_bottom://优惠券
					couponPoup();
					break;
				case R.id.iv_goods_img_layout:
					goToProducetUI();
					break;
			}
		}

		/**
		 * Posts the store id as request type 2, so the outer onReceiveMsg reply fills listView;
		 * that field must already have been set by couponPoup.
		 */
		private void getCouponList(String storeId) {
			RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessCoupon/buycartCouponList");
			params.setMultipart(true);
			params.addQueryStringParameter("wd", "xUtils");
			params.addBodyParameter("storeId", storeId);
			PostEntity postEntity = new PostEntity(ShopsCarAdapter.this, 2, BusinessCouponList.class, params);
			HttpUtils.getInstance().postEntity(postEntity);
		}

		/**
		 * Records storeId and starts loading the list before the popup is shown, then dims the
		 * activity window to alpha 0.6 and restores 1.0 on dismiss. The casts require the
		 * adapter's context to be a MainMarketActivity.
		 */
		private void couponPoup() {
			View view = LayoutInflater.from(context).inflate(R.layout.shopcar_coupon_pop_layout, null);
			ShopCarStoreEntity storeEntity = (ShopCarStoreEntity) shopCarEntity;

			TextView storeName = (TextView) view.findViewById(R.id.tv_store_name);
			listView = (ListView) view.findViewById(R.id.list);
			storeName.setText(storeEntity.getStoreName());
			storeId = storeEntity.getStoreId();

			getCouponList("" + storeEntity.getStoreId());

			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
			WindowManager.LayoutParams params = ((MainMarketActivity) context).getWindow().getAttributes();
			params.alpha = 0.6f;
			((MainMarketActivity) context).getWindow().setAttributes(params);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					params.alpha = 1.0f;
					((MainMarketActivity) context).getWindow().setAttributes(params);
				}
			});
			// A background drawable is set so that touches outside the focusable popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Anchored to the last inflated store row; any view attached to the window can give
			// the token that showAtLocation needs.
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}

		private void goToProducetUI() {
			// Does nothing for store rows; the detail screen receives a ProductInfo that carries
			// only the product id.
			if (shopCarEntity.getShopCarType() == EnumShopCarType.PRODUCT) {
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarEntity;
				ProductInfo info = new ProductInfo();
				info.setProductId(shopCarProduct.getProductId());
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("productInfo", info);
				context.startActivity(intent);
			}
		}

		/**
		 * Does not delete anything itself: the cart entry id is passed as a string to the
		 * fragment's delete popup, and store rows are ignored.
		 */
		public void delete() {
			if (shopCarEntity instanceof ShopCarProductEntity) {
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarEntity;
				mFragment.showDeltepopWindow(shopCarProduct.getId() + "");
			}
		}

		// 点击电话
		public void clickTel() {
			String phone = "110";
			if (shopCarEntity instanceof ShopCarStoreEntity) {
				ShopCarStoreEntity shopCarStore = (ShopCarStoreEntity) shopCarEntity;

				phone = shopCarStore.getMobile();
			} else if (shopCarEntity instanceof ShopCarProductEntity) {
				ShopCarProductEntity shopCarProductEntity = (ShopCarProductEntity) shopCarEntity;
				phone = shopCarProductEntity.getMobile();
			}
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(phoneIntent);
		}

		// 点击 聊天
		public void clickMsg() {
			String userId = "110";
			if (shopCarEntity instanceof ShopCarStoreEntity) {
				ShopCarStoreEntity shopCarStore = (ShopCarStoreEntity) shopCarEntity;

				userId = shopCarStore.getStoreUserId() + "";
			} else if (shopCarEntity instanceof ShopCarProductEntity) {
				ShopCarProductEntity shopCarProductEntity = (ShopCarProductEntity) shopCarEntity;
				userId = shopCarProductEntity.getStoreUserId() + "";
			}

			ContactSellerUtils.contactSller((MainMarketActivity) context, userId);
		}

		// 点击 数量变化
		public void changeProCount(int changState) {
			ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarEntity;
			int count = shopCarProduct.getAmount();
			if (changState == PLUSCOUNT) {
				int totalCount = shopCarProduct.getTotalCount();
				if (shopCarProduct.getAmount() >= totalCount) {
					Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
					return;
				} else {
					count++;
				}
			} else {
				if (shopCarProduct.getAmount() <= 1) {
					Toast.makeText(context, "商品数量不能少于1", Toast.LENGTH_SHORT).show();
					return;
				} else {
					count--;
				}
			}

			String url = MyApplication.MALL_HOST + "/buyCart/changeGoodsAmount";
			RequestParams requestParams = new RequestParams(url);
			requestParams.addQueryStringParameter("wd", "xUtils");
			requestParams.addBodyParameter("buyCartId", "" + shopCarProduct.getId());
			requestParams.addBodyParameter("amount", "" + count);
			requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
			sfProgrssDialog = SFProgrssDialog.createProgrssDialog(context);
			sfProgrssDialog.showCustomProgrssDialog("");

			// Copied into an unchanging local because count is changed above, and the anonymous
			// callback can only read effectively final variables.
			int i = count;
			x.http().post(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					MallBaseData baseData = gson.fromJson(result, MallBaseData.class);
					// State -1 means the server is busy and state 1 carries the server's own
					// message. State 0 writes the new amount into the entry at the captured
					// position, redraws the list and asks the fragment to recompute the total.
					if (baseData.getState() == -1) {
						Toast.makeText(context, "服务器繁忙", Toast.LENGTH_SHORT).show();
					} else if (baseData.getState() == 1) {
						Toast.makeText(context, baseData.getStateInfo(), Toast.LENGTH_SHORT).show();
					} else if (baseData.getState() == 0) {
						((ShopCarProductEntity) shopCarAllList.get(position)).setAmount(i);
						notifyDataSetChanged();
						mFragment.setTotalPrice();
					}
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					Toast.makeText(context, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException e) {
				}

				@Override
				public void onFinished() {
					// onFinished runs after success, error or cancel alike, so the dialog closes
					// in every case.
					if (sfProgrssDialog != null) {
						sfProgrssDialog.dismiss();
					}
				}
			});
		}

		// 点击 选择商店
		public void selectStore() {
			ShopCarStoreEntity storeEntity = (ShopCarStoreEntity) shopCarEntity;
			boolean storeSelect = !shopCarEntity.isSelected();
			shopCarEntity.setIsSelected(storeSelect);
			List<ShopCarFatherEntity> products = storeEntity.getChildren();
			StringBuffer sb = new StringBuffer();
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

		// 点击选择商品
		public void selectProduct() {
			ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarEntity;
			boolean productSelect = !productEntity.isSelected();
			productEntity.setIsSelected(productSelect);
			prcessoEditList(productSelect, productEntity.getId());
			mFragment.setSelectAll();
			if (EnumProductStatus.ACTIVE == productEntity.getProductStatus()) {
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

	/**
	 * Read by setProState while binding and by the selection handlers to decide between server
	 * sync and the edit list.
	 */
	private boolean isEdit = false;

	// 编辑状态
	public void showEdit() {
		isEdit = true;
		for (ShopCarFatherEntity shopCarFatherEntity : shopCarAllList) {
			shopCarFatherEntity.setIsSelected(false);
		}
		notifyDataSetChanged();
	}

	// 编辑完成状态返回
	public void editFinish() {
		isEdit = false;
		editSeleteList.clear();
	}

	// 选择网络请求
	public void selcetItem(String shopCarIds, String stautue) {
		String url = MyApplication.MALL_HOST + "/buyCart/seltCart";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("cartIds", shopCarIds);
		requestParams.addBodyParameter("enabled", stautue);
		requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());

		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				Toast.makeText(context, "服务器请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// 处理编辑状态的辅助方法
	private void prcessoEditList(boolean state, Integer id) {
		if (isEdit) {
			if (state) {
				editSeleteList.add(id + "");
			} else {
				editSeleteList.remove(id + "");
			}
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Unlike showEdit and editFinish, this sets the flag without touching selections or
	 * editSeleteList.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	private List<BusinessCoupon> couponList = new ArrayList<>();

	@Override
	public void onReceiveMsg(Object succMsg) {

	}

	@Override
	public void onReceiveMsg(Object succMsg, int type) {
		if (1 == type && succMsg instanceof MallBaseData) {
			MallBaseData data = (MallBaseData) succMsg;
			if (data.getState() == -1) {
				ToastTools.show(context);
			} else if (data.getState() == 1) {
				if ("0".equals(data.getStateInfo())) {
					Toast.makeText(context, "该优惠券已领完", Toast.LENGTH_SHORT).show();
				} else if ("1".equals(data.getStateInfo())) {
					Toast.makeText(context, "该优惠券已领取", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "" + data.getStateInfo(), Toast.LENGTH_SHORT).show();
				}
			} else if (data.getState() == 0) {
				Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
				ShopCarFatherEntity shopCarEntity = new ShopCarFatherEntity();
				// A throwaway listener with an empty entity, used only to reach getCouponList,
				// which reads none of the listener's own fields.
				ShopCarClickListener carListener = new ShopCarClickListener(0, shopCarEntity);
				carListener.getCouponList(storeId + "");
			}

		}
		if (2 == type && succMsg instanceof BusinessCouponList) {
			BusinessCouponList couponList = (BusinessCouponList) succMsg;
			if (couponList.getState() == 0) {
				List<BusinessCouponDto> dto = couponList.getResInfo();
				if (dto == null || dto.isEmpty()) {
					return;
				}
				adapter = new CouponAdapter(dto);
				listView.setAdapter(adapter);
			}
		}

	}

	@Override
	public void onReceiveMsg(List<? extends Object> succMsg) {

	}

	@Override
	public void onReceiveMsg(List<? extends Object> succMsg, int type) {

	}

	@Override
	public void onError(Throwable ex) {

	}

	@Override
	public void onError(Throwable ex, int type) {

	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

	/**
	 * Fills the popup list. Each row is inflated fresh without recycling, which is acceptable for
	 * short coupon lists.
	 */
	class CouponAdapter extends BaseAdapter {
		private List<BusinessCouponDto> list;

		public CouponAdapter(List<BusinessCouponDto> list) {
			this.list = list;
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

		/**
		 * setBackground only exists from API 16, hence the annotation.
		 */
		@TargetApi(16)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BusinessCouponDto couponDto = list.get(position);
			View view = LayoutInflater.from(context).inflate(R.layout.shop_car_coupon_item_layout, null);
			TextView money = (TextView) view.findViewById(R.id.money);
			TextView lijian = (TextView) view.findViewById(R.id.li_jian);
			TextView time = (TextView) view.findViewById(R.id.time);
			Button button = (Button) view.findViewById(R.id.button);
			money.setText("" + couponDto.getUsePrice());
			lijian.setText("购物满" + couponDto.getUseCondition() + "立减");
			time.setText(couponDto.getStartDate() + "至" + couponDto.getEndDate());
			// Already claimed shows "已领取" with no background; otherwise state 2 shows "已领完"; every
			// other state shows the active "领取" button. The click handler is attached in all three
			// cases.
			if (couponDto.getIsUsed()) {
				button.setText("已领取");
				button.setTextColor(context.getResources().getColor(R.color.shop_car_coupon_text_color));
				button.setBackground(null);
			} else {
				if (2 == couponDto.getState()) {
					button.setText("已领完");
					button.setTextColor(context.getResources().getColor(R.color.shop_car_coupon_text_color));
					button.setBackground(null);
				} else {
					button.setText("领取");
					button.setTextColor(context.getResources().getColor(R.color.mall_bg));
					button.setBackgroundResource(R.drawable.add_shopping_cart);
				}
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					couponId = couponDto.getId();
					getCoupon(couponId + "");
				}
			});
			return view;
		}
	}

	/**
	 * Posted as request type 1, so the reply reaches the claim branch of onReceiveMsg.
	 */
	private void getCoupon(String couponId) {
		RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessCoupon/coupon");
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("couponId", couponId);
		PostEntity postEntity = new PostEntity(ShopsCarAdapter.this, 1, MallBaseData.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}
}
