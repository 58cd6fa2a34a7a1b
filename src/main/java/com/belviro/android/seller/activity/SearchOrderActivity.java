/*
 * Lets a seller search orders by a typed code and scroll through the paged results in an
 * auto-loading list. A search resets pageNo to 1 and posts with flag SEARCHDATA, and reaching the
 * end of the list posts the next page with flag LOADDATA. Replies come back through onReceiveMsg
 * with that flag. A search reply clears the shared list before inserData appends the new page,
 * while a load-more reply only appends. onFinished ends the loading state and shows the empty
 * notice when no orders are held. OrderAdapter renders each order from that same list, using a
 * single-product or a multi-product layout.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TextSpanColorUtils;
import com.belviro.android.mall.adapter.GalleryAdapter;
import com.belviro.android.seller.adapter.SellerOrderProductAdapter;
import com.belviro.android.seller.entity.SellerOrdersEntity;
import com.belviro.android.seller.entity.SellerOrdersEntity.OrderEntity;
import com.belviro.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchOrderActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Order state strings that getView compares with getOrderState to pick a title; several states
	 * share one title.
	 */
	public static final String NOPAY = "NOPAY";// 未付款
	public static final String WAITCONFIRM = "WAITCONFIRM";// 接单确认
	public static final String GOODSARRIVE = "GOODSARRIVE";// 已送达
	public static final String DELIVERED = "DELIVERED";// 已发货
	public static final String RECEIVED = "RECEIVED";// 已收货
	public static final String COMMENT = "COMMENT";// 已评价
	public static final String WAITDELIVER = "WAITDELIVER";// 接单确认后,待发货
	public static final String CANCEL = "CANCEL";// 取消
	public static final String REJECTORDER = "REJECTORDER";// 订单被拒
	public static final String REJECTGOODS = "REJECTGOODS";// 已退货

	/**
	 * View types returned by getItemViewType: exactly one item uses the single-product block, and
	 * any other count uses the horizontal product strip.
	 */
	private final static int SINGPRODUCT = 0;
	private final static int LISTPRODUCT = 1;
	/**
	 * Request flags passed into PostEntity and handed back in onReceiveMsg, so a reply can be told
	 * apart as an appended page or a fresh search.
	 */
	private static final int LOADDATA = 0;
	private static final int SEARCHDATA = 1;
	private int pageFlag;
	/**
	 * LOADING blocks overlapping load-more requests until onFinished sets START again.
	 */
	public static final int LOADING = 0;
	public static final int START = 1;
	private int refreshState = START;
	/**
	 * pageNo is the page asked for next, currentPage is the page the server last reported, and
	 * pageSize is the number of rows asked for per page.
	 */
	private int pageNo = 1;
	private int pageSize = 12;
	private int currentPage = 1;
	private ImageView ivBack;
	private TextView tvSearch;
	private XListView lvOrders;
	private OrderAdapter orderAdapter;
	private EditText edSearch;
	/**
	 * The last searched code, reused by onLoadMore so that later pages belong to the same search.
	 */
	private String code = "";
	private List<OrderEntity> list;
	private RelativeLayout rlNothing;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		lvOrders = (XListView) findViewById(R.id.lv_orders);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		edSearch = (EditText) findViewById(R.id.et_search);
		ivBack = (ImageView) findViewById(me.lxz.photopicker.R.id.iv_back);
		rlNothing = (RelativeLayout) findViewById(R.id.rl_nothing_remind);
		list = new ArrayList<>();
		initView();

	}

	private void initView() {
		// The hint hides while the search field has focus and shows again when the field loses
		// focus.
		edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvHint.setVisibility(View.GONE);
				} else {
					tvHint.setVisibility(View.VISIBLE);
				}
			}
		});
		// Only loading more at the bottom is used; onRefresh is empty, so pull-to-refresh stays
		// off.
		lvOrders.setPullRefreshEnable(false);
		lvOrders.setAutoLoadEnable(true);
		lvOrders.setXListViewListener(this);
		tvSearch.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The order is taken from the adapter the list view reports rather than from list,
				// and a null result opens nothing.
				OrderEntity orderEntity = (OrderEntity) parent.getAdapter().getItem(position);
				if (orderEntity != null) {

					// 跳转到订单详情
					Intent intent = new Intent(SearchOrderActivity.this, SellerOrderDetailActivity.class);
					// The detail screen gets only the order id, in the extra named orderId.
					intent.putExtra("orderId", orderEntity.getOrderId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Posts the search through HttpUtils using the current pageNo field, so callers set pageNo
	 * first. The reply and the given flag arrive later in onReceiveMsg.
	 */
	public void getData(int flag, String orcode) {
		String url = MyApplication.MALL_HOST + "/orders/searchOrders";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("token", "1");
		params.addBodyParameter("code", orcode);
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		PostEntity entity = new PostEntity(this, flag, SellerOrdersEntity.class, params);
		HttpUtils.getInstance().postEntity(entity);
		// Hides the empty notice while the request runs; onFinished shows it again if the list is
		// still empty.
		rlNothing.setVisibility(View.GONE);
	}

	public void searchClick() {
		String input = edSearch.getText().toString();
		// An empty field only shows a toast and sends nothing. Text made only of spaces still
		// counts as input.
		if (input.isEmpty()) {
			Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			code = input;
			// 新的搜索从第一页开始
			pageNo = 1;
			// pageNo was just reset to 1, so a search always asks for the first page. The old rows
			// are cleared only when the reply arrives.
			getData(SEARCHDATA, code);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case me.lxz.photopicker.R.id.iv_back:
				finish();
				break;
			case R.id.tv_search:
				searchClick();
				break;
		}
	}

	/**
	 * Appends one reply page to list only when state is 0 and resInfo is present. Otherwise the
	 * list and the paging fields stay as they were.
	 */
	public void inserData(Object o) {

		SellerOrdersEntity sellerOrdersEntity = (SellerOrdersEntity) o;
		if (sellerOrdersEntity.getState() == 0 && sellerOrdersEntity.getResInfo() != null) {
			pageFlag = sellerOrdersEntity.getResInfo().getIsLastPage();
			// An isLastPage of -1 turns load-more off, and any other value turns it on.
			if (pageFlag == -1) {
				lvOrders.setPullLoadEnable(false);
			} else {
				lvOrders.setPullLoadEnable(true);
			}
			// The server's page number drives the next request. For example, a reply for page 2
			// makes the next onLoadMore ask for page 3.
			currentPage = sellerOrdersEntity.getResInfo().getPageNo();

			if (sellerOrdersEntity.getResInfo() != null) {
				List<OrderEntity> listNetWork = sellerOrdersEntity.getResInfo().getList();
				list.addAll(listNetWork);
				// The adapter is created on the first reply that carries data and reused
				// afterwards, so later replies only notify it.
				if (orderAdapter != null) {
					orderAdapter.notifyDataSetChanged();
				} else {
					orderAdapter = new OrderAdapter();
					lvOrders.setAdapter(orderAdapter);
				}
			}
		}
	}

	@Override
	public void onReceiveMsg(Object o, int flag) {
		if (flag == LOADDATA) {
			inserData(o);
		}
		// A search reply replaces the rows. The list is cleared and the adapter notified before
		// the new page is appended. Flags other than the two request flags are ignored.
		if (flag == SEARCHDATA) {
			list.clear();
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}
			inserData(o);
		}
	}

	@Override
	public void onFinished() {
		refreshState = START;
		lvOrders.stopLoadMore();
		lvOrders.stopRefresh();
		if (list.size() <= 0) {
			rlNothing.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Ignored while a request is in flight, so repeated scroll triggers send only one request
		// until onFinished.
		if (refreshState != LOADING) {
			refreshState = LOADING;
			// For example, currentPage 1 gives pageNo 2. The code from the last search is reused,
			// even if the field now holds different text.
			pageNo = currentPage + 1;
			getData(LOADDATA, code);
		}
	}

	/**
	 * Reads the activity's list directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class OrderAdapter extends BaseAdapter {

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

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The type comes from the item count. One item gives SINGPRODUCT, zero or several give
			// LISTPRODUCT, and a null items list gives -1. A -1 matches neither case below, so
			// only the date and title get filled.
			int type = getItemViewType(position);
			OrderEntity orderEntity = list.get(position);
			if (null == orderEntity) {
				return null;
			}
			String status = orderEntity.getOrderState();
			// Views are looked up once per inflated row and kept in its tag. Recycled rows reuse
			// that holder, which is why each branch below sets the visibility of both product
			// blocks.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchOrderActivity.this, R.layout.seller_order_list_item, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_order_title);
				holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
				holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
				holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);

				holder.lyListGoods = (LinearLayout) convertView.findViewById(R.id.ly_goods_list);
				holder.rlSingleGood = (RelativeLayout) convertView.findViewById(R.id.rl_good_single);

				holder.rcListGoods = (RecyclerView) convertView.findViewById(R.id.rc_coms);
				// Each newly inflated row gets its own horizontal layout manager for its product
				// strip.
				holder.rcListGoods.setLayoutManager(getLayoutManager());

				holder.tvButton1 = (TextView) convertView.findViewById(R.id.tv_button1);
				holder.tvButton2 = (TextView) convertView.findViewById(R.id.tv_button2);
				holder.ivCommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
				holder.tvTotalMon = (TextView) convertView.findViewById(R.id.tv_total_money);
				holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
				holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (type) {
				case SINGPRODUCT:
					holder.rlSingleGood.setVisibility(View.VISIBLE);
					holder.lyListGoods.setVisibility(View.GONE);
					// Only the first item appears in this layout. Its image is loaded through the
					// xUtils image loader and fades in from 0.1 to full opacity over 300 ms.
					holder.tvSpec.setText(orderEntity.getItems().get(0).getProductParams());
					holder.tvProductName.setText(orderEntity.getItems().get(0).getProductName());
					holder.tvUnit.setText("￥" + orderEntity.getItems().get(0).getProductPrice());
					holder.tvAccount.setText("x" + orderEntity.getItems().get(0).getAmount());
					AlphaAnimation animationToHolder=new AlphaAnimation(0.1f, 1.0f);
					animationToHolder.setDuration(300);
					ImageOptions imageOptionsToHolder = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setAnimation(animationToHolder).setConfig(null).build();
					x.image().bind(holder.ivCommodity,orderEntity.getItems().get(0).getSnapshotImg(),imageOptionsToHolder);
					holder.tvCode.setText("订单编号：" + orderEntity.getOrderCode());
					break;
				case LISTPRODUCT:
					holder.rlSingleGood.setVisibility(View.GONE);
					holder.lyListGoods.setVisibility(View.VISIBLE);
					// A new product adapter is built on every bind, and the item and click
					// listeners attached here do nothing.
					SellerOrderProductAdapter adapter = new SellerOrderProductAdapter(SearchOrderActivity.this, orderEntity.getItems());
					adapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {

						@Override
						public void onItemClick(View view, int position, Object orderCode) {
						}
					});
					holder.rcListGoods.setAdapter(adapter);
					holder.rcListGoods.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					String strlength = "" + orderEntity.getItems().size();
					// This local code shadows the code field, so the search code is left
					// unchanged.
					String code = "订单编号：" + orderEntity.getOrderCode();
					String order = code + "　共" + strlength + "件";
					// Colours only the item count. With a three-character order code, code is 8
					// characters long; the full-width space and the next character take positions
					// 8 and 9, so a count of 3 spans 10 to 11.
					SpannableStringBuilder spannableStringBuilder = TextSpanColorUtils.setTextColor(order, code.length() + 2, code.length() + 2 + strlength.length(), Color.parseColor("#c91414"));
					holder.tvCode.setText(spannableStringBuilder);
					break;
			}

			// When there is no create date, the time text is not set, so a reused row keeps the
			// text it had before.
			if (orderEntity.getCreateDate() != null) {
				String tvCreate = TimeUtils.getAllDateTime(orderEntity.getCreateDate());
				holder.tvCreateTime.setText("下单时间：" + tvCreate);
			}
			// RECEIVED and COMMENT share one title, and so do CANCEL, REJECTGOODS and REJECTORDER;
			// GOODSARRIVE and DELIVERED each get their own title.
			if (NOPAY.equals(status)) {
				// 未支付
				holder.tvTitle.setText("未支付");

			} else if (WAITCONFIRM.equals(status)) {
				// 等待接单确认
				holder.tvTitle.setText("接单确认");

			} else if (WAITDELIVER.equals(status)) {
				// 待发货
				holder.tvTitle.setText("待发货");

			} else if (GOODSARRIVE.equals(status)) {
				// 已送达==已发货
				holder.tvTitle.setText("已发货（已送达）");

			} else if (DELIVERED.equals(status)) {
				// 已发货
				holder.tvTitle.setText("已发货");

			} else if (RECEIVED.equals(status) || COMMENT.equals(status)) {
				// 已收货
				holder.tvTitle.setText("已完成");

			} else if (CANCEL.equals(status) || REJECTGOODS.equals(status) || REJECTORDER.equals(status)) {
				// 已取消==已退货==订单被拒
				holder.tvTitle.setText("已取消");

			}
			// Both action buttons are hidden on every row of this search list.
			holder.tvButton1.setVisibility(View.GONE);
			holder.tvButton2.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// A null entry or a null items list gives -1.
			OrderEntity orderEntity = (OrderEntity) getItem(position);
			if (orderEntity != null) {
				List<com.belviro.android.seller.entity.SellerOrdersEntity.Item> list = orderEntity.getItems();
				if (list != null) {
					if (list.size() == 1) {
						return SINGPRODUCT;
					} else {
						return LISTPRODUCT;
					}
				}
			}
			return -1;
		}

		/**
		 * Returns a new manager on each call, because a RecyclerView cannot share its layout
		 * manager with another view.
		 */
		public LinearLayoutManager getLayoutManager() {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchOrderActivity.this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			return linearLayoutManager;
		}
	}

	/**
	 * Holds the row views found once when a row is inflated; getView reaches them through the
	 * row's tag.
	 */
	class ViewHolder {
		private ImageView ivCommodity;
		public TextView tvButton1, tvTotalMon, tvCode, tvUnit, tvAccount, tvButton2, tvTitle, tvStoreName, tvProductName,
				tvSpec;
		private TextView tvCreateTime;
		public RecyclerView rcListGoods;
		public LinearLayout lyListGoods;
		public RelativeLayout rlSingleGood;
	}
}
