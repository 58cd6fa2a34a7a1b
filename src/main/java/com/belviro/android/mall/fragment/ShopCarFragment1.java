/*
 * Shows the shopping cart: it fetches the cart from the server, flattens it into one list of store
 * headers and products, and keeps the selection, the total price and the select-all icon in step
 * with that list. Requests go through HttpUtils as a PostEntity carrying this fragment and one of
 * the request codes, and replies come back in onReceiveMsg under the same code. A cart reply
 * rebuilds shopCarAllList in place, and delete or clear replies start a new cart fetch. Edit mode
 * swaps checkout for delete, and during a rebuild it restores selections from the adapter's
 * editSeleteList.
 */
package com.belviro.android.mall.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.Arith;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.adapter.ShopsCarAdapter1;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderPayEntity;
import com.belviro.android.mall.entity.shopCar.NewShopCar;
import com.belviro.android.mall.entity.shopCar.NewShopCarProduct;
import com.belviro.android.mall.entity.shopCar.NewShopCarStore;
import com.belviro.android.mall.entity.shopCar.NewShopCarTop;
import com.belviro.android.mall.entity.shopCar.ShopCarAreaTipsEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarProductEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarStoreEntity;
import com.belviro.android.mall.enums.EnumProductStatus;
import com.belviro.android.mall.enums.EnumShopCarType;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ShopCarFragment1 extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

	// 下订单
	private static final int CHECKOUT = 0;
	/**
	 * Request codes passed to each PostEntity; onReceiveMsg branches on them to tell which request
	 * a reply belongs to.
	 */
	private static final int STOREDATE = 1;
	private static final int DELETE = 2;
	private static final int CLEAR_INVALID = 3;


	/**
	 * Set on every initViews call, so it points to the fragment that last built or reused its
	 * views.
	 */
	public static ShopCarFragment1 instance;
	private XListView mGet;
	private View view;
	//下面的全选按钮处图标
	private ImageView mAllIcon;
	//判断是否全选的标志
	private boolean isSelectAll = false;
	public ShopsCarAdapter1 shopsCarAdapter;
	private TextView totalmoney;
	private TextView totalmoneyTips;
	private ProgressBar mBar;
	private boolean isEdit = false;
	private RelativeLayout mBottom;
	private LinearLayout mNoData;
	private RelativeLayout rlAllIcon;
	private TextView mLocation;
	private Button btCheckOut;
	private Button btDelete;
    public List<ShopCarFatherEntity> shopCarAllList;
	private PopupWindow popupWindow;
	private View pupView;
	private Button submit;
	private Button cancel;
	public boolean isInit = false;
    private String shopCarIds;
	private String storeIds;
	private ImageView mSearch;

	private View footView;
	//底部状态 失效或者过期
	private RelativeLayout rlFootContent;
	private TextView tvClear;
	/**
	 * Static, so it keeps counting across loads and instances; each cart rebuild that has
	 * unreachable stores gives its tips header the next number.
	 */
	private static int unReachableId = 0;


	@Override
	public View initViews() {
		instance = this;
		
		// The inflated tree is kept and returned again when the view is rebuilt, so the listeners
		// and footer below are attached only once.
		if (view!=null){
			return view;
		}
		view = View.inflate(mActivity, R.layout.fragment_shop_car1, null);
		mGet = (XListView) view.findViewById(R.id.list_get);
		mGet.setXListViewListener(this);
		mGet.setPullLoadEnable(false);

		totalmoney = (TextView) view.findViewById(R.id.id_totalmoney);
		totalmoneyTips = (TextView) view.findViewById(R.id.tv_total_money_tips);
		// Looked up in the host activity rather than this fragment's layout, and hidden while the
		// cart is shown.
		mSearch = (ImageView) getActivity().findViewById(R.id.top_iv_right2);
		mBottom = (RelativeLayout) view.findViewById(R.id.bottom);
		mBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		mNoData = (LinearLayout) view.findViewById(R.id.ly_no_order);
		mAllIcon = (ImageView) view.findViewById(R.id.all_select_icon);
		rlAllIcon = (RelativeLayout) view.findViewById(R.id.rl_all_selector);
		mLocation = (TextView) view.findViewById(R.id.tv_go_shop);
		btCheckOut= (Button) view.findViewById(R.id.check_out);
		btDelete = (Button) view.findViewById(R.id.id_delete_button);
		pupView = View.inflate(mActivity,R.layout.mall_shop_car_delete_popu_layout, null);
		submit = (Button) pupView.findViewById(R.id.submit);
		cancel = (Button) pupView.findViewById(R.id.cancel);

		// Inflated with the list as parent only for layout params, then attached as a footer
		// below; its content area is shown only when invalid items exist.
		footView =  LayoutInflater.from(mActivity).inflate(R.layout.shopcar_foot,mGet,false);
		rlFootContent = (RelativeLayout)footView.findViewById(R.id.rl_content);
		tvClear = (TextView) footView.findViewById(R.id.tv_clear);
		btDelete.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		rlAllIcon.setOnClickListener(this);
		btCheckOut.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		// The adapter is later built on this same list object, so reloads must clear and refill it
		// rather than assign a new list.
		shopCarAllList = new ArrayList<>();
		mSearch.setVisibility(View.GONE);
		isInit = true;
        mGet.addFooterView(footView);
		return view;
	}

	/**
	 * 编辑模式
	 */
	public void edit() {
		// Set before the adapter and setSelectAll run, because setSelectAll also counts non-active
		// items while editing.
		isEdit = true;
		if (shopsCarAdapter != null) {
			shopsCarAdapter.showEdit();
		}
		totalmoney.setVisibility(View.GONE);
		totalmoneyTips.setVisibility(View.GONE);
		btCheckOut.setVisibility(View.GONE);
		btDelete.setVisibility(View.VISIBLE);
		//设置全选的标志
		setSelectAll();
	}

	/**
	 * 编辑完成后
	 */
	public void editFinish(boolean isNet) {
		// Cleared before the optional reload so the rebuild below keeps server selections instead
		// of editSeleteList.
		isEdit = false;

		// Guards against a call made before initViews has found the bottom-bar views.
		if (totalmoney!=null) {
			totalmoney.setVisibility(View.VISIBLE);
			totalmoneyTips.setVisibility(View.VISIBLE);
			btCheckOut.setVisibility(View.VISIBLE);
			btDelete.setVisibility(View.GONE);
		}
		
		if (shopsCarAdapter != null) {
			shopsCarAdapter.editFinish();
			shopsCarAdapter.notifyDataSetChanged();
		}
		
		if (isNet) {
			/**
			 * 重新请求服务器购物车页面数据
			 */
			getNormalData();
		}
	}

	/*
	 * 设置需要支付的总价格的值
	 */
	public void setTotalMoney(Double totalMoney) {
		// Shows the raw Double text, unlike setTotalPrice, which formats the amount through
		// NumFormatUtils.
		totalmoney.setText("¥"+totalMoney);
	}



	/**
	 * 注意：每次调用此方法，都从新加载网络数据。
	 */
	public void getNormalData() {
		// While offline no request is sent and the loading state is cleared at once. Each call replaces the whole cart from the server, so edit
		// selections survive only through editSeleteList.
		if (CheckNetwork.isNetworkAvailable(mActivity)) {
			String url = MyApplication.MALL_HOST+"/buyCart/showCart21";
			RequestParams params = new RequestParams(url);
			params.setMultipart(true);
			params.addQueryStringParameter("wd", "xUtils");
			// The cart is requested for the area layer of the current area entity held by the
			// application.
			params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());

			PostEntity postEntity = new PostEntity(this,STOREDATE,NewShopCarTop.class, params);
			HttpUtils.getInstance().postEntity(postEntity);
		} else if (mBar != null) {
			onFinished();
		}
	}

	/**
	 * 刷新购物车数据
	 */
	public void refresh() {
		getNormalData();
	}

	public void checkOut(String[] ids) {

		// ids comes from getSelectProIds: index 0 holds comma-terminated cart item ids and index 1
		// the store ids. Both are kept so the CHECKOUT reply can pass them on to
		// CommitOrderActivity.
		shopCarIds = ids[0];
		storeIds= ids[1];

		if (shopCarIds.isEmpty()) {
			Toast.makeText(mActivity, "没有选中任何商品", Toast.LENGTH_SHORT).show();
		} else {
			String url = MyApplication.MALL_HOST+"/orders/confirmOrders20";
			RequestParams params = new RequestParams(url);
			params.addQueryStringParameter("wd", "xUtils");

			params.addBodyParameter("storeIds",storeIds);
			params.addBodyParameter("buyCartIds",shopCarIds);

			PostEntity postEntity = new PostEntity(this,CHECKOUT,ConfirmOrderEntity.class, params);
			HttpUtils.getInstance().postEntity(postEntity);
		}
	}

	/**
	 * 删除请求的方法
	 *
	 */
	public void delete(String shopCarIds) {
		String url = MyApplication.MALL_HOST+"/buyCart/deleteCarts";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		// shopCarIds is the comma-terminated id list that onClick stored as the popup tag.
		params.addBodyParameter("ids", shopCarIds);
		params.addBodyParameter("token", "3");
		PostEntity postEntity = new PostEntity(this,DELETE,MallBaseData.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}




	@Override
	public void onResume() {
		super.onResume();
		// The cart is fetched again on every resume, so changes made on other screens show up.
		getNormalData();
	}

	/**
	 * 判断是否存在失效(已下架 或者过期)的数据
	 */
	public boolean hasInvalidData(){
		// A null or empty list is treated as having no invalid items.
		if (shopCarAllList==null||shopCarAllList.isEmpty()){
			return false;
		}
		boolean hasInvalid = false;
		for (ShopCarFatherEntity entity :shopCarAllList){
			if (entity.getShopCarType()==EnumShopCarType.PRODUCT){
				ShopCarProductEntity productEntity = (ShopCarProductEntity)entity;
				// Any product that is not ACTIVE, such as the UNSHELF items built from the
				// server's unreachable list, counts as invalid.
				if (productEntity.getProductStatus()!=EnumProductStatus.ACTIVE){
					return true;
				}
			}
		}
		return hasInvalid;
	}

	/**
	 * 接收到服务器请求
	 */
	@Override
	public void onReceiveMsg(Object t, int what) {
		if(what == CHECKOUT) {
			ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) t;

            // State -1 triggers ToastTools.show, state 1 shows the server's stateInfo, and any
            // other state opens order confirmation with the ids saved by checkOut.
            if(confirmOrderEntity.getState() == -1) {
            	ToastTools.show(mActivity);
            } else {
            	if(confirmOrderEntity.getState() == 1) {
            		Toast.makeText(mActivity,""+confirmOrderEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
            	}else {
            		Intent cintent = new Intent(mActivity, CommitOrderActivity.class);
            		cintent.putExtra("confirmOrderEntity", confirmOrderEntity);
            		cintent.putExtra("storeIds",storeIds);
            		cintent.putExtra("shopCarIds",shopCarIds);
            		startActivity(cintent);
            	}
            }
		}

		if (what == STOREDATE) {
			NewShopCarTop carShow = (NewShopCarTop) t;
			// Clearing and refilling keeps the list the adapter already holds. The local variable
			// declared on the next line shadows the field, so the emptiness check further down
			// reads the freshly built list, which has the same entries.
			shopCarAllList.clear();
			List<ShopCarFatherEntity> shopCarAllList = initLocalDate(carShow);
			this.shopCarAllList.addAll(shopCarAllList);

			// Totals and the select-all icon are recomputed only when entries exist; otherwise the
			// bottom bar is swapped for the empty view.
			if (this.shopCarAllList.size() > 0) {
				mBottom.setVisibility(View.VISIBLE);
				mNoData.setVisibility(View.GONE);
				/**
				 * 设置需要支付的总价格
				 */
				setTotalPrice();
				//获取之后设置全选的标志
				setSelectAll();
			} else {
				mBottom.setVisibility(View.GONE);
				mNoData.setVisibility(View.VISIBLE);
			}

			if (shopsCarAdapter == null) {
				shopsCarAdapter = new ShopsCarAdapter1(mActivity, this.shopCarAllList,this);
				mGet.setAdapter(shopsCarAdapter);
			} else {
				shopsCarAdapter.notifyDataSetChanged();
			}

			// The footer's clear-invalid area follows hasInvalidData, so tv_clear can only be
			// reached when there are items to clear.
			if (hasInvalidData()){
				rlFootContent.setVisibility(View.VISIBLE);
			}else{
				rlFootContent.setVisibility(View.GONE);
			}

			// The casts require the host activity to be MainMarketActivity; its edit action is
			// hidden when the cart is empty.
			if (shopCarAllList.isEmpty()) {
				((MainMarketActivity)mActivity).hideEdit();
			} else {
				((MainMarketActivity)mActivity).showEdit();
			}
		}

		// Delete and clear replies are not read; a fresh cart fetch shows the result.
		if (what == DELETE) {
			getNormalData();
		}

		if (what == CLEAR_INVALID){
			getNormalData();
		}
	}



	@Override
	public void onFinished() {
		// Ends both the loading bar and the pull-to-refresh header once a request finishes.
		mBar.setVisibility(View.GONE);
		super.onFinished();
		mGet.stopRefresh();
	}

	/**
	 * Builds the flat list in display order: reachable stores, each followed by its products,
	 * then, if any store is unreachable, one tips header followed by those stores and products.
	 * For example, view=[A(a1,a2)] and none=[B(b1)] give [A, a1, a2, Tips, B, b1].
	 */
	private List<ShopCarFatherEntity> initLocalDate(NewShopCarTop carShow) {
		NewShopCar myShopCarInfo = carShow.getResInfo();

		List<ShopCarFatherEntity> lists = new ArrayList<>();
		List<NewShopCarStore> views = myShopCarInfo.getView(); //可达商品
		List<NewShopCarStore> items = myShopCarInfo.getNone();  //不可达商品


		// Missing server lists are replaced by empty ones so the loops below never see null.
		if (views==null){
			views = new ArrayList<>();
		}
		if (items==null){
			items = new ArrayList<>();
		}

		for (NewShopCarStore newShopCarStore : views) {
           initReachAbleShopCareItem(lists,newShopCarStore);
		}

		if (items != null && !items.isEmpty()) {
			ShopCarAreaTipsEntity shopCarAreaTipsEntity = new ShopCarAreaTipsEntity();
			shopCarAreaTipsEntity.setId(unReachableId++);
			shopCarAreaTipsEntity.setTitle("下架或过期");
			lists.add(shopCarAreaTipsEntity);

			for (NewShopCarStore myShopCarData : items) {
				initReachAbleShopCareItemNone(lists, myShopCarData);
			}
		}
		return lists;
	}


	/**
	 * 处理不可达商品
	 *
	 */
	private void initUnReachAbleShopCareItem(List<ShopCarFatherEntity> lists,NewShopCarProduct myShopCarData,EnumProductStatus productStatus){
		ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarData,productStatus);

		if(!shopCarProductEntity.isSelected()){//未选中
			if(isEdit) {
				if(shopsCarAdapter.editSeleteList.contains(""+shopCarProductEntity.getId())){
					shopCarProductEntity.setIsSelected(true);
				}
			}
		}else{//已经选中
			if (isEdit) {
				if (!shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
					shopCarProductEntity.setIsSelected(false);
				}
			}
		}
		lists.add(shopCarProductEntity);
	}

	/**
	 * 处理不可达商品
	 *
	 */
	private void initReachAbleShopCareItemNone(List<ShopCarFatherEntity> lists,NewShopCarStore myShopCarData){
		// Same as initReachAbleShopCareItem, except every product is built with status UNSHELF, so
		// totals, checkout ids and select-all outside edit mode skip it.
		ShopCarStoreEntity shopCarStoreEntity = ShopCarStoreEntity.getByServer(myShopCarData);
		lists.add(shopCarStoreEntity);

		// Starts true and becomes false once any child ends unselected; a store with no products
		// therefore stays selected.
		boolean isStoreSelected = true;
		for (NewShopCarProduct myShopCarGoods : myShopCarData.getBuyCarts()) {
			ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarGoods,EnumProductStatus.UNSHELF);
			if(shopCarProductEntity.isSelected()) {
				// In edit mode membership of the id string in the adapter's editSeleteList decides
				// the selection; outside edit mode the server's flag stands.
				if (isEdit) {
					if (!shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
						shopCarProductEntity.setIsSelected(false);
						isStoreSelected = false;
					}
				}
			}else{
				if(isEdit&&shopsCarAdapter.editSeleteList.contains(""+shopCarProductEntity.getId())){
					shopCarProductEntity.setIsSelected(true);
				}else{
					isStoreSelected = false;
				}
			}

			// The parent link is what the id collectors later use to find each product's store id.
			shopCarProductEntity.setFatherEntity(shopCarStoreEntity);
			shopCarStoreEntity.getChildren().add(shopCarProductEntity);
			lists.add(shopCarProductEntity);
		}
		shopCarStoreEntity.setIsSelected(isStoreSelected);
	}


	/**
	 * 处理可达商品
	 */
	private void initReachAbleShopCareItem(List<ShopCarFatherEntity> lists,NewShopCarStore myShopCarData) {

		ShopCarStoreEntity shopCarStoreEntity = ShopCarStoreEntity.getByServer(myShopCarData);
		lists.add(shopCarStoreEntity);

		// For example, in edit mode with p1 selected by the server, p2 not, and editSeleteList
		// holding only p2's id: p1 is deselected, p2 selected, and the store ends unselected.
		boolean isStoreSelected = true;
		for (NewShopCarProduct myShopCarGoods : myShopCarData.getBuyCarts()) {
			//设置宝贝的状态
			ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarGoods,EnumProductStatus.ACTIVE);
			if(shopCarProductEntity.isSelected()) {//已经选中
				//现在是编辑状态
				if (isEdit) {
					if (!shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
						shopCarProductEntity.setIsSelected(false);
						isStoreSelected = false;
					}
				}
			}else {//未选中
				if (isEdit && shopsCarAdapter.editSeleteList.contains(""+shopCarProductEntity.getId())){
					shopCarProductEntity.setIsSelected(true);
				}else{
					isStoreSelected = false;
				}
			}
			shopCarProductEntity.setFatherEntity(shopCarStoreEntity);
			shopCarStoreEntity.getChildren().add(shopCarProductEntity);
			lists.add(shopCarProductEntity);
		}
		shopCarStoreEntity.setIsSelected(isStoreSelected);
	}



	/**
	 * 设置全选的标志
	 */
	public void setSelectAll() {

		// Store headers and the tips header are ignored; only products decide the result, and an
		// empty list gives false.
		boolean isSelectAll = true;
		if (shopCarAllList.isEmpty()){
              isSelectAll = false;
		}

		//存在有效状态
		if (isEdit||hasActive()){
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
				if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT) {
					ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarFather;
					//宝贝已上架状态
					if (EnumProductStatus.ACTIVE == productEntity.getProductStatus()) {
						if (!shopCarFather.isSelected()) {
							isSelectAll = false;
							break;
						}
					} else {//宝贝未上架和已下架状态
						if (isEdit && !shopCarFather.isSelected()) {
							isSelectAll = false;
							break;
						}
					}
				}
			}
		}else{
			isSelectAll = false;
		}

		// Stored so the select-all click toggles from the state last shown on the icon.
		this.isSelectAll = isSelectAll;

		if (isSelectAll) {
			mAllIcon.setImageResource(R.mipmap.red_selected_yes);
		} else {
			mAllIcon.setImageResource(R.mipmap.red_selected_no);
		}
	}

	/**
	 * 判断是否存在有效的数据
	 */
	private boolean hasActive(){
		// Returns at the first ACTIVE product found; store headers and tips entries are skipped.
		boolean found = false;
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT) {
				ShopCarProductEntity productEntity = (ShopCarProductEntity) shopCarFather;
				//宝贝已上架状态
				if (EnumProductStatus.ACTIVE == productEntity.getProductStatus()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * 设置需要支付的总价格
	 */
	public void setTotalPrice() {
		// Adds price times amount for each selected ACTIVE product with Arith helpers; for example
		// 12.5 × 2 plus 3 × 1 gives 28.0 before NumFormatUtils formats it.
		double totalMoney = 0;
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT) {
				if(shopCarFather.isSelected()){
					ShopCarProductEntity shopCarProduct = (ShopCarProductEntity)shopCarFather;
					//宝贝已上架状态
					if (EnumProductStatus.ACTIVE == shopCarProduct.getProductStatus()) {
						double productPrice = shopCarProduct.getSellPrice();
						int amount = shopCarProduct.getAmount();
						productPrice = Arith.getByMutibyInteger(productPrice, amount);
						totalMoney = Arith.add(totalMoney, productPrice);
					}
				}
			}
		}
		totalmoney.setText("¥" + NumFormatUtils.convertFileSize(totalMoney));
	}
	/**
	 * 获取选中而且有效宝贝ID
	 */
	public String[] getSelectProIds() {
		// Collects selected ACTIVE products for checkout. Each id is followed by a comma and store
		// ids are de-duplicated in first-seen order, so products 7 and 9 of store 3 give {"7,9,",
		// "3,"}.
		List<String> listProducets = new ArrayList<>();
		List<String> listsStrore = new ArrayList<>();

		StringBuffer productSB = new StringBuffer();
		StringBuffer storeSB = new StringBuffer();
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT) {
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarFather;
				if (shopCarProduct.isSelected()) {
					if (shopCarProduct.getProductStatus()==EnumProductStatus.ACTIVE) {
						listProducets.add(shopCarProduct.getId() + ",");
						if(!listsStrore.contains(shopCarProduct.getFatherEntity().getId()+",")){
                            listsStrore.add(shopCarProduct.getFatherEntity().getId()+",");
						}
					}
				}
			}
		}
		for (String productId : listProducets) {
			productSB.append(productId);
		}
		for (String storeId :listsStrore){
			storeSB.append(storeId);
		}
		return new String[]{productSB.toString(),storeSB.toString()};
	}


	/**
	 * 获取要删除宝贝的ID和商店的ID
	 */
	public String[] getDeleteSelectProIds() {
		// Unlike getSelectProIds, every selected product counts whatever its status, so invalid
		// items can be deleted too; callers read only index 0.
		List<String> listProducets = new ArrayList<>();
		List<String> listsStrore = new ArrayList<>();

		StringBuffer productSB = new StringBuffer();
		StringBuffer storeSB = new StringBuffer();
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if (shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT) {
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity) shopCarFather;
				if (shopCarProduct.isSelected()) {
						listProducets.add(shopCarProduct.getId() + ",");
						// A product without a parent still has its id collected and only adds no
						// store id.
						if (shopCarProduct.getFatherEntity()!=null&&(!listsStrore.contains(shopCarProduct.getFatherEntity().getId()+","))) {
							listsStrore.add(shopCarProduct.getFatherEntity().getId()+",");
						}
					}
				}
			}

		for (String productId : listProducets) {
			productSB.append(productId);
		}
		for (String storeId :listsStrore){
			storeSB.append(storeId);
		}
		return new String[]{productSB.toString(),storeSB.toString()};
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
			//提交订单
		case R.id.check_out:
			String[] selectIds = getSelectProIds();
			String proStr = selectIds[0];
			// An empty product string means no selected active item, so no request is sent.
			if (proStr.isEmpty()) {
				Toast.makeText(mActivity, "未选中任何商品", Toast.LENGTH_SHORT).show();
			}else{
				checkOut(selectIds);
			}
			break;
			//弹出删除对话框
		case R.id.id_delete_button:
			String[] deleteIds = getDeleteSelectProIds();
			String proStr1 = deleteIds[0];
			if (proStr1.isEmpty()) {
				Toast.makeText(mActivity, "未选中任何商品", Toast.LENGTH_SHORT).show();
			}else{
				// The id string goes to the popup as its tag and is read back when submit is
				// pressed.
				showDeltepopWindow(proStr1);
			}
			break;
			//提交删除请求
		case R.id.submit:
			if (pupView!=null) {
				// The tag holds the last ids passed to showDeltepopWindow, so the delete confirms
				// exactly what was selected when the popup opened.
				String ids = (String) pupView.getTag();
				delete(ids);
			}
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;

			/**
			 *
			 * 全选
			 */
		case R.id.rl_all_selector:
			// Toggles from the value setSelectAll last computed, so the first tap after a load
			// reverses what the icon shows.
			isSelectAll = !isSelectAll ? true:false;

			if (isSelectAll) {
				mAllIcon.setImageResource(R.mipmap.red_selected_yes);
			} else {
				mAllIcon.setImageResource(R.mipmap.red_selected_no);
			}

			if (shopCarAllList!= null) {
				StringBuffer sb = new StringBuffer();
				// Every entry, including store headers and the tips header, gets the new flag, and
				// all their ids go into one comma-terminated string.
				for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
					shopCarFather.setIsSelected(isSelectAll);
					sb.append(shopCarFather.getId() + ",");
				}
				if (shopsCarAdapter != null) {
					shopsCarAdapter.notifyDataSetChanged();

					// Outside edit mode the adapter's selcetItem receives the ids with "1" or "0"
					// and the total is recomputed; in edit mode only the list flags change.
					if (!isEdit) {
						if (isSelectAll) {
							shopsCarAdapter.selcetItem(sb.toString(), "1");
						} else {
							shopsCarAdapter.selcetItem(sb.toString(), "0");
						}
						// 选中和取消全选都改变了此商品的总费用
						setTotalPrice();
					}
				}
			}
			break;
		case R.id.tv_clear:
			showConfirm();
			break;

		case R.id.tv_go_shop:
			MainMarketActivity mainMarketActivity = (MainMarketActivity)mActivity;
			// Switches the host activity to its HOME tab so the user can go shopping.
			mainMarketActivity.setItem(null, MainMarketActivity.HOME, null, null);
			break;
		}
	}

	private void showConfirm() {
		View view = View.inflate(mActivity,R.layout.clear_pro_pup,null);
		TextView tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
		TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);

		// The dialog is captured as final so both buttons can dismiss it; submit starts the clear
		// request before dismissing.
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(view).create();
		dialog.show();

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearInvalidData();
				dialog.dismiss();
			}
		});
	}

	private String getInvalidData(){
		// Builds a comma-terminated list of every non-ACTIVE product id; it is empty when there
		// are none.
		String buyCardIds = "";
		for (ShopCarFatherEntity entity :shopCarAllList){
			if (EnumShopCarType.PRODUCT==entity.getShopCarType()){
                 ShopCarProductEntity productEntity = (ShopCarProductEntity)entity;
                 if(EnumProductStatus.ACTIVE!=productEntity.getProductStatus()){
					 buyCardIds =buyCardIds+productEntity.getId()+",";
				 }
			}
		}
		return buyCardIds;
	}

	private void clearInvalidData(){
		String invalidIds = getInvalidData();
		String url = MyApplication.MALL_HOST+"/buyCart/clearLose";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");

		requestParams.addBodyParameter("buyCartIds", invalidIds);

		// The reply is parsed as OrderPayEntity, but onReceiveMsg only fetches the cart again for
		// CLEAR_INVALID.
		PostEntity postEntity = new PostEntity(this,CLEAR_INVALID,OrderPayEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * 显示删除的PopupWindow
	 */
	public void showDeltepopWindow(Object object) {
		// A popup already showing is closed first, since the same pupView and its listeners from
		// initViews are reused for each new window.
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		popupWindow = PopupWindowUtils.popupWindow(btDelete, pupView,mActivity);

		// The tag is replaced on each call, so submit always acts on the most recent selection.
		pupView.setTag(object);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reuses the full cart fetch, whose onFinished stops the refresh header.
		getNormalData();
	}

	/**
	 * Pull-up loading is turned off in initViews, so nothing is done here.
	 */
	@Override
	public void onLoadMore() {

	}

}
