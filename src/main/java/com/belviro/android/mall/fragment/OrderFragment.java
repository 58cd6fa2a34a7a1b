/*
 * Shows one status tab of the user's mall orders as a paged, pull-to-refresh list, and runs each
 * order's actions: cancel with a reason, pay, combined pay, confirm receipt and review.
 * getDataFromServer and LoadingData post through HttpUtils with a request code. The reply comes
 * back to onReceiveMsg, which branches on that code, and onFinished then clears the spinners and
 * the refreshState guard. The field list is shared by OrderAdapter, the combined-pay button,
 * getCheckOrderIds and onActivityResult. It is replaced on a first load or refresh and appended to
 * on load-more. OrderClickListener picks a row button's action from the order's state string.
 */
package com.belviro.android.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TextSpanColorUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.activity.JudgeDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.OrderDetailActivity;
import com.belviro.android.mall.activity.SelectPaywayActivity;
import com.belviro.android.mall.adapter.GalleryAdapter;
import com.belviro.android.mall.adapter.OrderProductAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderReasonEntity;
import com.belviro.android.mall.entity.Orders.OrderShowEntity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class OrderFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private View view;
	private XListView listView;
	// 获取订单列表
	public static final int GETORDERLIST = 0;
    // 获取退单原因按钮
	private static final int GETREASONLIST = 1;
	//发送退单原因按钮
	private static final int SENDCANCELREASON = 2;
	//确认收货
	private static final int CONFIRMRECEIPT = 3;
	// 加载更多数据
	private static final int LOADMOREDATA = 4;
	// 刷新数据
	private static final int REFRESHDATA = 5;

	// 合并支付
	private static final int RECOMBIN_PAY=6;
	// 初始化正常显示列表，未激活
	public static final int START = 1;
	// 下拉刷新时设成加载状态
	public static final int LOADING = 0;
	// 待支付
	public static final String NOPAY = "NOPAY";
	// 等待确认
	public static final String WAITCONFIRM = "WAITCONFIRM";
	// 待收货
	public static final String DELIVERED = "DELIVERED";
	// 配送到
	public static final String GOODSARRIVE = "GOODSARRIVE";
	// 已签收
	public static final String RECEIVED = "RECEIVED";
	// 评价订单
	public static final String COMMENT = "COMMENT";
	// 退单中
	public static final String REJECTORDER = "REJECTORDER";
	// 退货中
	public static final String REJECTGOODS = "REJECTGOODS";
	//已取消
	public static final String CANCEL = "CANCEL";
	// 取消订单的原因
	private List<OrderReasonEntity.Reason> listCancelReasons;
	// 分单个商品和多个商品
	private static final int LISTPRODUCT = 1;
	/**
	 * getItemViewType returns these two values. LISTPRODUCT (1) is also compared with type, so
	 * only the tab whose type is 1 shows row checkboxes and the combined-pay button.
	 */
	private static final int SINGPRODUCT = 0;
	// 当前页码
	private int currentPage;
	// 为0时正在加载，不能再刷新或加载更多
	private int refreshState = START;
	// 当前选择的订单类型
	private int type = 0;
	// 当前选择的原因的id
	private int selectId = -1;
	/**
	 * Sent with every list request, both full loads and load-more.
	 */
	private int pageSize = 12;
	/**
	 * The page number sent in the next request: reset to 1 by refresh, cancel and receipt, and set
	 * to currentPage + 1 by onLoadMore.
	 */
	private int pageNo = 1;
	// 判断是不是最后一页 -1是最后一页 0不是
	private int pageFlag = 0;
	/**
	 * Rows behind OrderAdapter. A GETORDERLIST or REFRESHDATA reply replaces the whole list,
	 * LOADMOREDATA appends to it, and each ShowsItem's check flag records the combined-pay
	 * selection.
	 */
	private List<ShowsItem> list;
	// 合并支付的订单id
	private String orderIds;
	private TextView tvGoshop;
	/**
	 * Holds the reason popup only while it is open; every dismiss sets it back to null so later
	 * isShowing checks are skipped.
	 */
	private PopupWindow popupWindow;
	// 进度条
	private ProgressBar pbLoading;
	// 没有订单logo
	private LinearLayout lyNoOrders;
	// 用来下拉刷新的
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Rebuilt on every full load; checkbox clicks and onActivityResult call notifyDataSetChanged
	 * on whichever instance is current.
	 */
	private OrderAdapter orderAdapter;
	/**
	 * Inflated once and reused for every reason popup, so each opening rebinds the adapter and the
	 * confirm and cancel listeners of these same views.
	 */
	private View orderPup;
	private ListView pupList;
	private TextView tvConfirm;
	private TextView tvCancel;
	/**
	 * onFinished sets its visibility, and only on the LISTPRODUCT tab.
	 */
	private Button btCombinPay;

	//加载转圈
	private SFProgrssDialog sfProgrssDialog;

	@Override
	public View initViews() {
		// Resets paging so a recreated view starts again at page one, with load-more not yet
		// blocked by an earlier last-page flag.
		pageNo = 1;
		pageFlag = 0;
		view = View.inflate(mActivity, R.layout.fragment_order_list, null);
		listView = (XListView) view.findViewById(R.id.lv_order);
		listView.setXListViewListener(this);
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
		lyNoOrders = (LinearLayout) view.findViewById(R.id.ly_no_order);
		tvGoshop = (TextView) view.findViewById(R.id.tv_go_shop);
		// The popup content is inflated without a parent and later handed to PopupWindowUtils in
		// idOfButton1.
		orderPup=View.inflate(mActivity, R.layout.cancel_order_pup, null);
		tvConfirm = (TextView) orderPup.findViewById(R.id.tv_confirm);
		tvCancel = (TextView) orderPup.findViewById(R.id.tv_cancel);
		pupList=(ListView) orderPup.findViewById(R.id.lv_cancel_reason);
		btCombinPay = (Button) view.findViewById(R.id.bt_combine_pay);
		// Starts empty so getDataFromServer's size check and onFinished don't hit null before the
		// first reply.
		list = new ArrayList<ShowsItem>();
		// 返回View对象
		initData1();
		return view;
	}

	/**
	 * Wires the static click listeners once per view creation. Row buttons are wired in
	 * OrderAdapter.getView instead, because they depend on each row.
	 */
	public void initData1() {
		tvGoshop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent=new Intent(mActivity, MainMarketActivity.class);
				// pageNum tells MainMarketActivity to open on its HOME page.
				intent.putExtra("pageNum", MainMarketActivity.HOME);
				startActivity(intent);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The detail screen gets the same extras that JumpToOrderDetail builds; pageNum
				// carries this tab's type.
				ShowsItem showsItem = (ShowsItem) parent.getAdapter().getItem(
						position);
				int orderId = showsItem.getId();
				String storeName = showsItem.getStoreName();
				String orderType = showsItem.getOrderState();
				Intent intent = new Intent(mActivity, OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("orderType", orderType);
				intent.putExtra("pageNum", type);
				startActivity(intent);
			}
		});

		pupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Remembers the last checked box so the next pick can uncheck it, which gives single
			// selection among the reasons.
			public CheckBox selectedView;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(selectedView!=null){
					selectedView.setChecked(false);
				}
				// The holder tag is set by PupListAdapter.getView.
				PupListHolder pupListHolder = (PupListHolder) view.getTag();
				selectedView=pupListHolder.checkBox;
				selectedView.setChecked(true);
				// Stores the server id of the reason, not the row position; idOfConfrim reads it
				// and treats -1 as nothing chosen.
				selectId=listCancelReasons.get(position).getId();

			}
		});
		
		btCombinPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stops before building the id string when there are no orders at all.
				if (list==null || list.size()==0) {
					ToastTools.show(mActivity, "没有数据");
					return;
				}
				// Kept in the field because jumpPayModePage needs the same ids after the price
				// reply arrives.
				orderIds=getCheckOrderIds();
				recombinPay(orderIds);
			}
		});
		
		
	}

	//合并支付
	private void recombinPay(String orderIds) {
			// An empty string means no row is checked, and then no request is sent.
			if (TextUtils.isEmpty(orderIds)) {
				ToastTools.show(mActivity, "请选择订单");
			} else{
				String url = MyApplication.MALL_HOST + "/orders/getPayPrice";
				RequestParams requestParams = new RequestParams(url);
				requestParams.addQueryStringParameter("wd", "xUtils");
				// Ids arrive comma-separated, possibly with a trailing comma, e.g. "12,40," for
				// two checked orders. The reply returns as RECOMBIN_PAY.
				requestParams.addBodyParameter("orderIds", orderIds);
				PostEntity postEntity = new PostEntity(this,RECOMBIN_PAY, JsonObject.class,requestParams);
				HttpUtils.getInstance().postEntity(postEntity);

				// onFinished dismisses this dialog once the request completes.
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
				sfProgrssDialog.showCustomProgrssDialog("");
			}
	}

	//寻找选中订单
	private String getCheckOrderIds() {
		// Returned as is only when list is null; otherwise the builder's content is returned.
		String orderids = "";

		if (list==null) {
			return orderids;
		}
		
		StringBuilder sb = new StringBuilder();
		
		// Each checked item adds its id plus a comma. With items 7 and 9 checked the result is
		// "7,9,"; with none checked it is "", which recombinPay rejects.
		for (ShowsItem showsItem : list) {
			if (showsItem.isCheck()) {
				sb.append(showsItem.getId());
				sb.append(",");
			} 
		}
		
		return sb.toString();
	}


	/**
	 * Called from the product strip of multi-product rows, so tapping any product opens the whole
	 * order's detail.
	 */
	public void JumpToOrderDetail(ShowsItem showsItem){
		int orderId = showsItem.getId();
		String storeName = showsItem.getStoreName();
		String orderType = showsItem.getOrderState();
		Intent intent = new Intent(mActivity, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("storeName", storeName);
		intent.putExtra("orderType", orderType);
		intent.putExtra("pageNum", type);
		startActivity(intent);
	}
	/**
	 * Name: 设置标签类型
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Name: 从服务器获取相应的数据
	 *
	 */
	public void getDataFromServer(int LoadingState) {
		String url = MyApplication.MALL_HOST + "/orders/orderShow";
		String[] str_params = { "status" };
		RequestParams requestParams = new RequestParams(url, null, null,
				str_params);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("token", "1");
		// The tab type is sent as the order status filter, so setType must have been called before
		// this.
		requestParams.addBodyParameter("status", type + "");
		requestParams.addBodyParameter("pageNo", pageNo + "");
		requestParams.addBodyParameter("pageSize", pageSize + "");
		PostEntity postEntity = new PostEntity(this, LoadingState,
				OrderShowEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
		// The central spinner appears on the initial load or when there is nothing on screen. A
		// refresh over existing rows relies on the list's own refresh indicator.
		if (LoadingState == GETORDERLIST || list.size() <= 0) {
			// Null checks cover calls made before initViews has found the views.
			if (pbLoading != null)
				pbLoading.setVisibility(View.VISIBLE);
			if (lyNoOrders != null)
				lyNoOrders.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载下一页数据
	 */
	public void LoadingData() {
		String url = MyApplication.MALL_HOST + "/orders/orderShow";
		String[] str_params = { "status" };
		RequestParams requestParams = new RequestParams(url, null, null,
				str_params);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("token", "1");
		requestParams.addBodyParameter("status", type + "");
		requestParams.addBodyParameter("pageNo", pageNo + "");
		requestParams.addBodyParameter("pageSize", pageSize + "");
		PostEntity postEntity = new PostEntity(this, LOADMOREDATA,
				OrderShowEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);

	}

	/**
	 * 取消订单操作
	 * 
	 * @param showsItem
	 * @param reasonId
	 */
	public void cancelOrder(ShowsItem showsItem, int reasonId) {
		String url = MyApplication.MALL_HOST + "/orders/orderCancel";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("token", "1");
		requestParams.addBodyParameter("orderId", showsItem.getId() + "");
		// reasonId is the server id picked in the popup, never -1, because idOfConfrim checks for
		// that first.
		requestParams.addBodyParameter("reason", reasonId + "");
		requestParams.addBodyParameter("source", "1");
		PostEntity postEntity = new PostEntity(this, SENDCANCELREASON,
				MallBaseData.class, requestParams);
		// Uses HttpUtils.postCacheEntity rather than postEntity, as used by the other requests
		// here.
		HttpUtils.getInstance().postCacheEntity(postEntity);
	}

	//确认收货
	public void comfirmReceipt( int orderId){
		// A CONFIRMRECEIPT reply reloads page one so the order shows its new state.
		String url = MyApplication.MALL_HOST + "/orders/goodsReceived";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("orderId", orderId + "");

		PostEntity postEntity = new PostEntity(this, CONFIRMRECEIPT,
				MallBaseData.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);

		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
		sfProgrssDialog.showCustomProgrssDialog("");
	}


	/**
	 * Dispatches on the request code given when the request was posted; each code matches at most
	 * one branch.
	 */
	@Override
	public void onReceiveMsg(Object result, int state) {
		if (state == GETORDERLIST || state == REFRESHDATA) {
			listView.stopRefresh();
			OrderShowEntity orderShowEntity = (OrderShowEntity) result;
			// A reply without resInfo returns early and leaves list and the adapter as they were.
			if (orderShowEntity.getResInfo() == null)
				return;
			pageFlag = orderShowEntity.getResInfo().getPageFlag();
			// A pageFlag of -1 turns off pull-to-load so no request is made past the last page.
			if (pageFlag == -1) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			// onLoadMore uses this as the base for the next page number.
			currentPage = orderShowEntity.getResInfo().getCurrentPageNo();
			List<ShowsItem> list = orderShowEntity.getResInfo().getList();
			// The local variable shadows the field; this line replaces the shared list with the
			// new page.
			this.list = list;
			// With no rows, the empty-orders view is shown; getDataFromServer hides it again
			// before the next full load.
			if (this.list != null && this.list.size() > 0) {
				listView.setVisibility(View.VISIBLE);
			} else {
				lyNoOrders.setVisibility(View.VISIBLE);
			}
			// A null page becomes an empty list so getCount and onFinished's size check do not
			// fail.
			if (this.list == null) {
				this.list = new ArrayList<ShowsItem>();
			}

			// A fresh adapter is attached for every full load; it reads list directly.
			orderAdapter = new OrderAdapter();
			listView.setAdapter(orderAdapter);
		}
		if (state == LOADMOREDATA) {
			// Ends the load-more indicator before parsing, so even an early return leaves the
			// footer idle.
			listView.stopLoadMore();
			OrderShowEntity orderShowEntity = (OrderShowEntity) result;
			if (orderShowEntity.getResInfo() == null)
				return;
			pageFlag = orderShowEntity.getResInfo().getPageFlag();
			if (pageFlag == -1) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			currentPage = orderShowEntity.getResInfo().getCurrentPageNo();
			List<ShowsItem> list = orderShowEntity.getResInfo().getList();
			// A null page adds nothing and leaves the adapter untouched.
			if (list == null) {
				return;
			}
			// Appends in place, so the current adapter, which reads this same list, sees the new
			// rows after notify.
			this.list.addAll(list);
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}

		}

		// After a cancel succeeds, the popup is closed if it is still open and page one is fetched
		// again.
		if (state == SENDCANCELREASON) {
			if (popupWindow!=null && popupWindow.isShowing()) {
				selectId=-1;
				popupWindow.dismiss();
				popupWindow=null;
			}
			pageNo = 1;
			getDataFromServer(REFRESHDATA);
		}
		if (state==CONFIRMRECEIPT){
			//刷新数据
			pageNo = 1;
			getDataFromServer(REFRESHDATA);
		}


		if(state==RECOMBIN_PAY){

			// The pay reply is read as raw JSON and must contain a resInfo object with price and
			// balance numbers.
			JsonObject result1 = (JsonObject)result;

			JsonObject resInfo = result1.get("resInfo").getAsJsonObject();
			
			jumpPayModePage(resInfo);

		}
	}

	/**
	 * orderIds is whatever the last pay path stored: a comma list from the combined button, or one
	 * bare id from a NOPAY row's pay button.
	 */
	private void jumpPayModePage(JsonObject jsonObject) {
		
		double price = jsonObject.get("price").getAsDouble();
		double balance = jsonObject.get("balance").getAsDouble();

		Intent intent = new Intent(mActivity, SelectPaywayActivity.class);
		intent.putExtra("orderIds", orderIds);
		intent.putExtra("price",price);
		intent.putExtra("balance", balance);
		startActivity(intent);
	}

	/**
	 * Timeouts only show a toast. Other failures show a message only for cancel requests;
	 * onFinished still resets the loading state.
	 */
	@Override
	public void onError(Throwable arg0, int state) {
		if (arg0 instanceof SocketTimeoutException) {
			Toast.makeText(mActivity, "网络连接超时", Toast.LENGTH_SHORT).show();
			return;
		}
		if (state==SENDCANCELREASON) {
			Toast.makeText(mActivity, "取消失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Clears all loading indicators and reopens the refreshState guard so pull gestures can start
	 * a new request.
	 */
	@Override
	public void onFinished() {
		// On the LISTPRODUCT tab the combined-pay button follows whether any rows exist; on other
		// tabs its visibility is left as it is.
		if (type==LISTPRODUCT && list.size()>0) {
			btCombinPay.setVisibility(View.VISIBLE);
		} else if (type==LISTPRODUCT) {
			btCombinPay.setVisibility(View.GONE);
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		pbLoading.setVisibility(View.GONE);
		// onRefresh and onLoadMore set this to LOADING; putting it back to START here lets the
		// next gesture through.
		refreshState = START;
		if (sfProgrssDialog!=null && sfProgrssDialog.isShowing()) {
			sfProgrssDialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Ignores a pull while any request started by a gesture is still pending.
		if (refreshState != LOADING) {
			pageNo = 1;
			getDataFromServer(REFRESHDATA);
			refreshState = LOADING;
		}

	}

	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) {
			// Continues from the page the server last reported, e.g. currentPage 2 requests page
			// 3.
			pageNo = currentPage + 1;
			LoadingData();
			refreshState = LOADING;
		}
	}

	/**
	 * 适配器
	 * 
	 */
	class OrderAdapter extends BaseAdapter {

		private List<Long> timers;

		public OrderAdapter() {
			timers = new ArrayList<Long>();
			timers.add(1000000000l);
			timers.add(2000000000l);
			timers.add(3000000000l);
			timers.add(4000000000l);
			timers.add(5000000000l);
			timers.add(6000000000l);
		}

		@Override
		public int getCount() {
			// Reads the fragment's list field at call time, so replacing or appending to list
			// changes the count.
			return list.size();
		}

		@Override
		public ShowsItem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View retView=null;
			// A value of -1 (null row or null items) matches neither switch case below, so the
			// product area keeps whatever a recycled view last showed.
			final int itemType = getItemViewType(position);
			
			final ShowsItem showsItem = list.get(position);
			// Null rows return null instead of a view.
			if (showsItem==null) {
				return null;
			}
			
			final String orderState = showsItem.getOrderState();
			ViewHolder holder;
			// Views are created only for new rows; recycled rows reuse the holder stored in the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.order_list_item, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_order_title);
				holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
				holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
				holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.lyListGoods = (LinearLayout) convertView.findViewById(R.id.ly_goods_list);
				holder.rlSingleGood = (RelativeLayout) convertView.findViewById(R.id.rl_good_single);
				holder.rcListGoods = (RecyclerView) convertView.findViewById(R.id.rc_coms);
				// Set once per inflated row, because each RecyclerView needs its own layout
				// manager.
				holder.rcListGoods.setLayoutManager(getLayoutManager());
				holder.tvButton1 = (TextView) convertView.findViewById(R.id.tv_button1);
				holder.tvButton2 = (TextView) convertView.findViewById(R.id.tv_button2);
				holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
				holder.ivCommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
				holder.tvTotalMon = (TextView) convertView.findViewById(R.id.tv_total_money);
				holder.lyContactSaler = (LinearLayout) convertView.findViewById(R.id.ly_contact_saler);
				holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			switch (itemType){ //根据类型显示
			case SINGPRODUCT: //单个商品
				holder.rlSingleGood.setVisibility(View.VISIBLE);
				holder.lyListGoods.setVisibility(View.GONE);
				
				// The single-product layout reads only the first item, which getItemViewType
				// guarantees is the only one.
				holder.tvSpec.setText(showsItem.getItems().get(0).getProductParams());
				holder.tvProductName.setText(showsItem.getItems().get(0).getProductName());
				holder.tvUnit.setText("￥"+showsItem.getItems().get(0).getProductPrice());
				holder.tvAccount.setText("x"+showsItem.getItems().get(0).getAmount());
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f,1.0f);
				alphaAnimation.setDuration(300);
				ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setAnimation(alphaAnimation).setConfig(null).build();
				x.image().bind(holder.ivCommodity, showsItem.getItems().get(0).getSnapshotImg(), imageOptions);
				holder.tvCode.setText("订单编号："+showsItem.getCode());
				break;
			case LISTPRODUCT: //多个商品
				holder.rlSingleGood.setVisibility(View.GONE);
				holder.lyListGoods.setVisibility(View.VISIBLE);
				// A new product adapter is made for each bind, so a recycled row shows this
				// order's products.
				final OrderProductAdapter orderProductAdapter = new OrderProductAdapter(mActivity, showsItem.getItems());
				
				holder.rcListGoods.setAdapter(orderProductAdapter);
				holder.rcListGoods.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Toast.makeText(mActivity, "aa", Toast.LENGTH_SHORT).show();
						
					}
				});

				orderProductAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener(){

					@Override
					public void onItemClick(View view, int position,Object object) {
						JumpToOrderDetail(showsItem);
					}
				});	
				
				String strlength = showsItem.getItems().size()+"";
				String order_id = "订单编号：";
				String strCode = order_id+showsItem.getCode();
				
				// Highlight indexes follow the fixed text: "订单编号：" plus code "1234" is 9
				// characters, then a full-width space and "共", so with 3 items the span runs from
				// 11 to 12, the digit 3.
				String strContent = strCode+"　共"+strlength+"件";
				int color = Color.parseColor("#c91414");
				// 高亮商品件数
				SpannableStringBuilder style= TextSpanColorUtils.setTextColor(strContent, strCode.length()+2, strCode.length()+2+strlength.length(), color);
				holder.tvCode.setText(style);
				
				break;
			}

			//设置联系卖家点击事件
			holder.lyContactSaler.setOnClickListener(new OrderClickListener(showsItem,position));
			//合并支付选择框显示
			if (type==LISTPRODUCT) {
				holder.ivCheck.setVisibility(View.VISIBLE);
				if (showsItem.isCheck()) {
					holder.ivCheck.setImageResource(android.R.drawable.checkbox_on_background);
				} else {
					holder.ivCheck.setImageResource(android.R.drawable.checkbox_off_background);
				}
				holder.ivCheck.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The flag is stored on the ShowsItem itself, so the choice survives view
						// recycling and is what getCheckOrderIds reads.
						showsItem.setCheck(!showsItem.isCheck());
						orderAdapter.notifyDataSetChanged();
					}
				});
			} else {
				holder.ivCheck.setVisibility(View.GONE);
			}
			
			// The default label; the NOPAY branch overwrites it with the amount-due label.
			holder.tvTotalMon.setText("实付金额："+"￥"+showsItem.getPayableFee());
			// Each branch sets the title and button texts for its states; CANCEL and REJECTGOODS
			// hide both buttons.
			if (NOPAY.equals(orderState)) {			//待支付
				holder.tvTitle.setText("待支付");
				holder.tvButton1.setText("取消订单");
				holder.tvButton2.setText("立即支付");
				holder.tvButton1.setVisibility(View.VISIBLE);
				holder.tvButton2.setVisibility(View.VISIBLE);
				holder.tvButton2.setOnClickListener(new OrderClickListener(showsItem,position));
				holder.tvTotalMon.setText("应付金额："+"￥"+showsItem.getPayableFee());
			}else if (WAITCONFIRM.equals(orderState 
					) || REJECTORDER.equals(orderState) ) { //待确认
				if (REJECTORDER.equals(orderState)) {
					holder.tvTitle.setText("未接单");
				} else {
					holder.tvTitle.setText("待确认");
				}

				holder.tvButton2.setText("取消订单");
				holder.tvButton1.setVisibility(View.GONE);
				holder.tvButton2.setVisibility(View.VISIBLE);
				holder.tvButton2.setOnClickListener(new OrderClickListener(showsItem,position));
			}else if(DELIVERED.equals(orderState 
					) || GOODSARRIVE.equals(orderState )){	//待收货
				holder.tvTitle.setText("待收货");
				holder.tvButton2.setText("确认收货");
				holder.tvButton1.setVisibility(View.GONE);
				holder.tvButton2.setVisibility(View.VISIBLE);
				holder.tvButton2.setOnClickListener(new OrderClickListener(showsItem,position));
			}else if (RECEIVED.equals(orderState 
					) || COMMENT.equals(orderState )) { //已完成
				holder.tvTitle.setText("已完成");
				if(RECEIVED.equals(orderState )){
					holder.tvButton2.setText("立即评价");
				}else{
					holder.tvButton2.setText("查看评价");
				}
				holder.tvButton1.setVisibility(View.GONE);
				holder.tvButton2.setVisibility(View.VISIBLE);
				holder.tvButton2.setOnClickListener(new OrderClickListener(showsItem,position));
			}else if(CANCEL.equals(orderState 
					) || REJECTGOODS.equals(orderState ) ){     //已取消
				holder.tvTitle.setText("已取消");
				holder.tvButton1.setVisibility(View.GONE);
				holder.tvButton2.setVisibility(View.GONE);
			}
			//设置所有的点击事件
			holder.tvStoreName.setText(showsItem.getStoreName());
			// Both buttons get a new listener holding this row's item, state and position on every
			// bind, whichever branch ran above.
			holder.tvButton1.setOnClickListener(new OrderClickListener(showsItem,position));
			holder.tvButton2.setOnClickListener(new OrderClickListener(showsItem,position));
			retView=convertView;
			return retView;
		}
		/**
		 * Returns SINGPRODUCT for exactly one product, LISTPRODUCT for zero or several, and -1
		 * when the row or its items list is null.
		 */
		@Override
		public int getItemViewType(int position) {
			int itemViewType = -1;
			ShowsItem showsItem = getItem(position);
			if (showsItem!=null) {
				List<ShowsProductItem> items = showsItem.getItems();
				if (items!=null) {
					if (items.size()==1) {
						itemViewType=SINGPRODUCT;
					} else {
						itemViewType=LISTPRODUCT;
					}
				}
			}
			return itemViewType;
		}

		class ViewHolder {
			// ~~~~~~~~~~~~标题~~~~~~~~~~~
			public ImageView ivCheck;
			public TextView tvTitle;

			// ~~~~~~~~~~~商品~~~~~~~~~~~~
			public LinearLayout lyListGoods;
			public RecyclerView rcListGoods;
			public TextView tvSpec;
			public TextView tvUnit;
			// ~~~~~~~~~~~~~~~~~商家~~~~~~
			private LinearLayout lyContactSaler;
			// ~~~~~~~~~~~~~底部~~~~~~~~~~
			public TextView tvStoreName;
			private ImageView ivCommodity;
			public TextView tvTotalMon;
			public TextView tvButton1;
			public TextView tvButton2;
			public TextView tvCode;
			//单个商品
			public RelativeLayout rlSingleGood;
			public TextView tvProductName;
			public TextView tvAccount;

		}
		/**
		 * Builds a horizontal manager so a row's products scroll sideways. A new one is made per
		 * call because one manager can serve only one RecyclerView.
		 */
		public LinearLayoutManager getLayoutManager(){
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			return linearLayoutManager;
		}

		/**
		 * 每秒循环发送一次消息的计时器
		 */
		public void timerCount() {

			// Each handled message posts another one a second later, so once started the loop
			// keeps running until its messages are removed.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					sendEmptyMessageDelayed(0, 1000);
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);
		}

		/**
		 * 从毫秒中获取时间
		 */
		public String getTime(Long time) {
			// Formats the millisecond value as hours, minutes and seconds in the device's default
			// time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"HH时mm分ss秒");
			Date date = new Date(time);
			return simpleDateFormat.format(date);
		}


	}
	/**
	 * 订单的点击事件响应
	 */
	class OrderClickListener implements View.OnClickListener{
		private ShowsItem showsItem;
		/**
		 * Captured when the listener is made, so it reflects the order state at bind time, not
		 * later changes to the item.
		 */
		private String orderState;
		private int position;

		public OrderClickListener() {
		}

		/**
		 * Used for the popup's confirm and cancel buttons, which need the order but no row
		 * position.
		 */
		public OrderClickListener(ShowsItem showsItem) {
			this.showsItem = showsItem;
			orderState=showsItem.getOrderState();
		}

		public OrderClickListener(ShowsItem showsItem, int position) {
			this.showsItem = showsItem;
			this.orderState = showsItem.getOrderState();
			this.position=position;
		}
		
		public String tvButtonType;
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id, so one class serves the row buttons, the
			// contact area and both popup buttons.
			switch (v.getId()) {
				case R.id.tv_button1:
					idOfButton1();
					break;
				case R.id.tv_button2:
					idOfButton2();
					break;
				case R.id.ly_contact_saler://联系卖家
					// Passes the store's phone number and store user id, the latter as a string.
					ContactSellerUtils contactSellerUtils = new ContactSellerUtils(mActivity, listView, showsItem.getStoreMobile(), showsItem.getStoreUserId() + "");
					contactSellerUtils.contactSeller();
					break;
				// The confirm listener is built with the order whose button opened the popup, so
				// the cancel is sent for that order.
				case R.id.tv_confirm://取消订单原因界面的确认按钮
					idOfConfrim();
					break;
				case R.id.tv_cancel:
					selectId=-1;
					if (popupWindow!=null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow=null;
					}
					break;
			}
		}
		/**
		 * button1点击事件：取消订单，弹出取消原因
		 */
		public void idOfButton1() {
			final String url = MyApplication.MALL_HOST + "/orders/reasonShow";
			RequestParams requestParams = new RequestParams(url);
			sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
			sfProgrssDialog.showCustomProgrssDialog("");
			x.http().post(requestParams,new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					// The date format must match the timestamp text in the reply, or Gson may fail
					// to parse date fields.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					OrderReasonEntity orderReasonEntity = gson.fromJson(result,OrderReasonEntity.class);
					listCancelReasons = orderReasonEntity.getResInfo();
					// The popup opens only when reasons came back; otherwise the click just ends
					// with the dialog dismissed.
					if (listCancelReasons!=null) {
						popupWindow = PopupWindowUtils.popupWindow(listView, orderPup, mActivity);
						pupList.setAdapter(new PupListAdapter());
						// Rebinding both popup buttons on each opening points them at the order
						// that was just clicked.
						tvConfirm.setOnClickListener(new OrderClickListener(showsItem));
						tvCancel.setOnClickListener(new OrderClickListener(showsItem));

					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					if (throwable instanceof ConnectException) {
						Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
					}
					if (throwable instanceof SocketTimeoutException) {
						Toast.makeText(mActivity, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onCancelled(Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {
					// Runs after success or failure, so the spinner never stays on screen.
					if (sfProgrssDialog!=null) {
						sfProgrssDialog.dismiss();
					}
				}
			});
		}

		/**
		 * button2点击事件：
		 */
		public void idOfButton2() {
			//判断订单状态 :待支付-立即支付
			if(NOPAY.equals(orderState)){
					// Paying a single order reuses the combined-pay path with one bare id in
					// orderIds.
					orderIds = showsItem.getId()+"";
					recombinPay(orderIds);
			}
			//判断订单状态 :待确认-取消订单
			if (WAITCONFIRM.equals(orderState)||REJECTORDER.equals(orderState)) {
				// Orders waiting for confirmation, or not accepted, are cancelled through the same
				// reason popup as button 1.
				idOfButton1();
			}
			//判断订单状态 :待收货-确认收货
			if(DELIVERED.equals(orderState) || GOODSARRIVE.equals(orderState)){
				comfirmReceipt(showsItem.getId());
			}
			//判断订单状态 :完成-立即评价
			if(RECEIVED.equals(orderState) || COMMENT.equals(orderState)){
				// Review reports its outcome through onActivityResult, using the position passed
				// here.
				Intent intent = new Intent(mActivity, JudgeDetailActivity.class);
				intent.putExtra("orderId",showsItem.getId() + "");
				intent.putExtra("storeId", showsItem.getStoreId() + "");
				intent.putExtra("position",position);
				if(RECEIVED.equals(orderState)){
					intent.putExtra("isJudgeComplete",false);
				}
				else{
					intent.putExtra("isJudgeComplete",true);
				}
				// Request code 0; onActivityResult checks only the result code and extras.
				startActivityForResult(intent,0);
			}

		}

		/**
		 * 选择退单原因界面的确认按钮的点击事件
		 */
		public void idOfConfrim() {
			// selectId is -1 when no reason is chosen. It is reset to -1 when the popup is
			// dismissed or the cancel is sent.
			if (selectId == -1) {
				Toast.makeText(mActivity, "您还没选择取消订单原因", Toast.LENGTH_SHORT).show();
			} else {
				// The popup is closed here, and the SENDCANCELREASON reply closes it again only if
				// it is still showing.
				cancelOrder(showsItem, selectId);
				selectId=-1;
				if (popupWindow!=null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
			}
		}
	}

	class PupListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only attached after listCancelReasons was checked for null in idOfButton1.
			return listCancelReasons.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and reuses no views, so each row gets its own
			// holder tag for the click listener.
			PupListHolder pupListHolder = new PupListHolder();
			View view = View.inflate(mActivity, R.layout.order_cancel_item, null);
			pupListHolder.textView= (TextView) view.findViewById(R.id.tv_cancel_reason);
			pupListHolder.checkBox= (CheckBox) view.findViewById(R.id.cb_cancel_reason);
			pupListHolder.textView.setText(listCancelReasons.get(position).getReason());
			view.setTag(pupListHolder);
			return view;
		}
	}

	/**
	 * Links a reason row to its checkbox so pupList's item click can check it.
	 */
	class PupListHolder{
		public TextView textView;
		public CheckBox checkBox;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			// The review screen returns whether the review was finished and echoes back the row
			// position it was given.
			boolean isJudgeComplete = data.getBooleanExtra("isJudgeComplete",false);
			int position = data.getIntExtra("position",-1);
			// Sets the row to COMMENT so it shows the view-review label without a reload; position
			// is the index the row had when the review screen opened.
			if(isJudgeComplete && position != -1){
				list.get(position).setOrderState("COMMENT");
				orderAdapter.notifyDataSetChanged();
			}
		}
	}
}
