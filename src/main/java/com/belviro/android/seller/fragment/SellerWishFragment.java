/*
 * Shows the seller's 求购 (wish-to-buy) requests for one of three tabs chosen by the page argument.
 * The seller can follow a request, or open a popup with store details and send a reply. Every
 * request goes through getDataFromNet, which tags it with a STATUS_ constant, and dealData then
 * branches on that tag. Depending on the branch, it updates the shared sellWishEntityList and
 * adapter, or the popup's text views. initViews only builds the views, and loading is done by
 * initData1. The adapter calls back into attention(), and the reply sent from the popup uses the
 * request remembered there.
 */
package com.belviro.android.seller.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.adapter.SellerWishAdapter;
import com.belviro.android.seller.entity.PayAttentionWishEntity;
import com.belviro.android.seller.entity.SellwishDetailEntity;
import com.belviro.android.seller.entity.ShopInfo.ShopInfoData;
import com.belviro.android.seller.entity.ShopInfo.ShopInfos;
import com.belviro.android.seller.entity.WishEntity;
import com.belviro.android.seller.entity.WishResInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SellerWishFragment extends BaseFragment implements XListView.IXListViewListener, SellerWishAdapter.Select,
		View.OnClickListener {
	/**
	 * Four endpoints: the request list, follow, reply and store details.
	 */
	private String wishUrl = MyApplication.MALL_HOST + "/infoBuy/seachInfoBuy";
	private String attentionUrl = MyApplication.MALL_HOST + "/infoBuy/payAttention";
	private String commentUrl = MyApplication.MALL_HOST + "/infoBuy/sendOutInforBuy";
	private String shopDetailUrl = MyApplication.MALL_HOST + "/storeAptitude/getStoreInfo";
	/** 现在的求购 */
	private static final int WISH_NOW = 0;
	/** 已回复 */
	private static final int HAS_REPLY = 1;
	/** 已关注 */
	private static final int HAS_ATTENTION = 2;
	/**
	 * Tab index 0, 1 or 2 from ARGS_PAGE. It picks the state sent to the server, the empty-list
	 * text and how a successful reply changes a row.
	 */
	private int currentPage;
	public static final String ARGS_PAGE = "args_page";
	private View view;
	private RelativeLayout rl_close_wish;
	private TextView shop_name;
	private TextView mobile;
	private TextView shop_address;
	private EditText edit_comment;
	private Button send_comment;
	private View popView;
	private XListView sellwish_listview;
	private LinearLayout ll_no_sell_wish;
	/**
	 * Rows asked for per request.
	 */
	private int pageSize = 15;
	
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_close_wish:
			if (wishPop != null && wishPop.isShowing()) {
				wishPop.dismiss();
			}
			break;
		case R.id.send_comment:
			String content = edit_comment.getText().toString();
			// Empty text is rejected with a toast before any request is made.
			if (TextUtils.isEmpty(content)) {
				ToastTools.show(mActivity,"留言不能为空...");
				return;
			}
			RequestParams params = new RequestParams(commentUrl);
			// The reply goes to the request remembered in attention() state 1, which is the one
			// whose popup is open.
			params.addBodyParameter("buyId", "" + currentSellWishDetailEntity.getId());
			params.addBodyParameter("content", content);
			getDataFromNet(params, STATUS_COMMENT, PayAttentionWishEntity.class);
			break;
		default:
			break;
		}
	}

	private PopupWindow wishPop;
	private SellerWishAdapter sellerWishAdapter;
	
	private List<SellwishDetailEntity> sellWishEntityList;
	/**
	 * Tags sent with each request and handed back to dealData to choose which response branch
	 * runs.
	 */
	private static final int STATUS_GET_WISH = 3;
	private static final int STATUS_PAY_ATTENTION = 4;
	private static final int STATUS_COMMENT = 5;
	private static final int STATUS_GET_SHOP_DETAIL = 6;
	private TextView no_wish_tv;

	/**
	 * The tab index travels in the arguments bundle, so onCreate can read it back, including when
	 * the system recreates the fragment.
	 */
	public static SellerWishFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARGS_PAGE, page);
		SellerWishFragment fragment = new SellerWishFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			currentPage = getArguments().getInt(ARGS_PAGE);
		}
	}

	@Override
	public View initViews() {
		// The list view and the popup content are built only once. Later calls return the cached
		// view with its listeners and list intact.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_seller_wish, null);
			ll_no_sell_wish = (LinearLayout) view.findViewById(R.id.ll_no_sell_wish);
			no_wish_tv = (TextView) view.findViewById(R.id.no_wish_tv);
			sellwish_listview = (XListView) view.findViewById(R.id.sellwish_listview);
			// Pull-up loading starts enabled and pull-to-refresh disabled. dealData later switches
			// loading on or off from isLastPage.
			sellwish_listview.setPullLoadEnable(true);
			sellwish_listview.setPullRefreshEnable(false);
			sellwish_listview.setXListViewListener(this);
			sellWishEntityList = new ArrayList<>();
			// popView is inflated once here, and each new PopupWindow made in initWishPop wraps
			// this same view.
			popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_has_wish, null);
			rl_close_wish = (RelativeLayout) popView.findViewById(R.id.rl_close_wish);
			rl_close_wish.setOnClickListener(this);
			shop_name = (TextView) popView.findViewById(R.id.shop_name);
			mobile = (TextView) popView.findViewById(R.id.mobile);
			shop_address = (TextView) popView.findViewById(R.id.shop_address);
			edit_comment = (EditText) popView.findViewById(R.id.edit_comment);
			send_comment = (Button) popView.findViewById(R.id.send_comment);
			send_comment.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * currentpageNo keeps the page number the server reports. pageNo is the page number sent in
	 * requests, starting at 1.
	 */
	private int currentpageNo;
	private int pageNo = 1;
	/**
	 * With isClear true, the rows are emptied and the adapter notified before the request, so
	 * stale rows are not shown. Tab 0 sends state 1, tab 1 state 2 and tab 2 state 3. Any other
	 * tab value sends nothing.
	 */
	public void initData1(boolean isClear) {
		if(isClear){
			sellWishEntityList.clear();
			if (sellerWishAdapter != null) {
				sellerWishAdapter.notifyDataSetChanged();
			}
		}
		RequestParams params = null;
		if (currentPage == 0) {
			params = getParams(1);
		} else if (currentPage == 1) {
			params = getParams(2);
		} else if (currentPage == 2) {
			params = getParams(3);
		}
		if (params != null) {
			getDataFromNet(params, STATUS_GET_WISH, WishEntity.class);
		}
	}

	/**
	 * Example: on tab 1, first page, this posts state=2, pageNo=1, pageSize=15.
	 */
	private RequestParams getParams(int state) {
		RequestParams params = new RequestParams(wishUrl);
		params.addBodyParameter("state", "" + state);
		params.addBodyParameter("pageNo", "" + pageNo);
		params.addBodyParameter("pageSize", "" + pageSize);
		return params;
	}

	private void getDataFromNet(RequestParams params, int status, Class classObj) {
		// Each request gets an 8-second connect timeout and up to 5 retries. PostEntity carries
		// this fragment, the tag and the class the reply is parsed into.
		params.setConnectTimeout(8 * 1000);
		params.setMaxRetryCount(5);
		PostEntity postEntity = new PostEntity(this, status, classObj, params, mActivity);
		HttpUtils.getInstance().newPostEntity(postEntity);
	}

	/**
	 * Any failed request, whatever its tag, shows the same busy toast.
	 */
	@Override
	protected void conneceFailed(int status) {
		ToastTools.show(mActivity,"服务器繁忙");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void dealData(Object t, int status) {
		switch (status) {
		case STATUS_GET_WISH:
			WishEntity wishEntity = (WishEntity) t;
			// State 1 only shows the server message. The list and the load flag stay unchanged.
			if (1 == wishEntity.getState()) {
				ToastTools.show(mActivity,wishEntity.getStateInfo());
				return;
			}
			WishResInfo wishResInfo = wishEntity.getResInfo();
			// isLastPage -1 turns pull-up loading off. Any other value turns it back on.
			if (wishResInfo.getIsLastPage() == -1) {
				sellwish_listview.setPullLoadEnable(false);
			} else {
				sellwish_listview.setPullLoadEnable(true);
			}
			currentpageNo = wishResInfo.getPageNo();  
			List<SellwishDetailEntity> tempSockSaleEntityList = wishResInfo.getList();
			// Rows are appended, not replaced, so the list starts fresh only when initData1 is
			// called with true.
			sellWishEntityList.addAll(tempSockSaleEntityList);
			// If the list is still empty after appending, the list view is hidden and the tab's
			// empty message is shown. The return skips the adapter step.
			if (sellWishEntityList.isEmpty()) {
				sellwish_listview.setVisibility(View.GONE);
				ll_no_sell_wish.setVisibility(View.VISIBLE);
				if (currentPage == 0) {
					no_wish_tv.setText("附近没有求购信息");
				} else if (currentPage == 1) {
					no_wish_tv.setText("还没有回复的求购信息");
				} else if (currentPage == 2) {
					no_wish_tv.setText("还没有已关注的求购信息");
				}
				return;
			}
			sellwish_listview.setVisibility(View.VISIBLE);
			ll_no_sell_wish.setVisibility(View.GONE);
			// The first data creates the adapter with the tab index and registers this fragment as
			// its Select callback. Later data passes the same list and asks for a redraw.
			if (sellerWishAdapter == null) {
				sellerWishAdapter = new SellerWishAdapter(mActivity, sellWishEntityList, currentPage);
				sellerWishAdapter.setClicked(this);
				sellwish_listview.setAdapter(sellerWishAdapter);
			} else {
				sellerWishAdapter.setList(sellWishEntityList);
				sellerWishAdapter.notifyDataSetChanged();
			}
			break;
		case STATUS_PAY_ATTENTION:
			PayAttentionWishEntity payAttentionWishEntity = (PayAttentionWishEntity) t;
			if (1 == payAttentionWishEntity.getState()) {
				ToastTools.show(mActivity,payAttentionWishEntity.getStateInfo());
				return;
			}
			// resInfo is the id of the followed request. Its row gets status 3 and is redrawn. If
			// the id is not among the loaded rows, nothing changes.
			int id = payAttentionWishEntity.getResInfo();
			int index = getIndex(id);
			if (index != -1) {
				sellWishEntityList.get(index).setStatues(3);
				sellerWishAdapter.notifyDataSetChanged();
			}
			break;
		case STATUS_COMMENT:
			PayAttentionWishEntity payAttentionWishEntity1 = (PayAttentionWishEntity) t;
			if (1 == payAttentionWishEntity1.getState()) {
				ToastTools.show(mActivity,payAttentionWishEntity1.getStateInfo());
				return;
			}
			// The popup is closed on a successful reply before the row is updated.
			if (wishPop != null && wishPop.isShowing()) {
				wishPop.dismiss();
			}
			int id1 = payAttentionWishEntity1.getResInfo();
			int index1 = getIndex(id1);
			if (index1 != -1) {
				SellwishDetailEntity sellwishDetailEntity = sellWishEntityList.get(index1);
				// On tab 0 the row stays and gets status 2. On tab 2 it is removed from the list.
				// On tab 1 the row is left as it is and only redrawn.
				if (currentPage == 0) {
					sellwishDetailEntity.setStatues(2);
				} else if (currentPage == 2) {
					sellWishEntityList.remove(index1);
				}
				sellerWishAdapter.notifyDataSetChanged();
			}
			break;
		case STATUS_GET_SHOP_DETAIL:
			ShopInfoData shopInfoData = (ShopInfoData) t;
			if (1 == shopInfoData.getState()) {
				ToastTools.show(mActivity,shopInfoData.getStateInfo());
				return;
			}
			// The popup is already showing, since initWishPop runs right after this request is
			// sent. These three fields therefore fill in once the reply arrives.
			ShopInfos shopInfos = shopInfoData.getResInfo();
			shop_name.setText(shopInfos.getStoreName());
			mobile.setText(shopInfos.getMobile());
			shop_address.setText(shopInfos.getAddress());
			break;
		default:
			break;
		}
	}

	/**
	 * Linear scan that returns the position of the first row with this id, or -1 if there is none.
	 */
	private int getIndex(int id) {
		for (int i = 0; i < sellWishEntityList.size(); i++) {
			SellwishDetailEntity sellwishDetailEntity = sellWishEntityList.get(i);
			if (sellwishDetailEntity.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	private SellwishDetailEntity currentSellWishDetailEntity;

	@Override
	public void attention(SellwishDetailEntity sellwishDetailEntity, int state) {
		if (state == 0) {
			RequestParams params = new RequestParams(attentionUrl);
			params.addBodyParameter("buyId", "" + sellwishDetailEntity.getId());
			getDataFromNet(params, STATUS_PAY_ATTENTION, PayAttentionWishEntity.class);
		} else if (state == 1) {
			currentSellWishDetailEntity = sellwishDetailEntity;
			RequestParams params = new RequestParams(shopDetailUrl);
			// The store-details request carries no body parameters.
			getDataFromNet(params, STATUS_GET_SHOP_DETAIL, ShopInfoData.class);
			initWishPop();
		}
	}

	private void initWishPop() {
		// A new PopupWindow is made on every open. It is full width and as tall as its content,
		// and it is focusable so the EditText can take input.
		wishPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		wishPop.setBackgroundDrawable(new BitmapDrawable());
		wishPop.setAnimationStyle(R.style.popwindow_anim_style);
		wishPop.setFocusable(true);
		wishPop.setOutsideTouchable(true);
		// The window is dimmed to 0.2 alpha while the popup shows. The dismiss listener restores
		// 1.0 however the popup closes: by the close area, a successful reply or an outside touch.
		backgroundAlpha(0.2f);
		wishPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
		wishPop.showAtLocation(sellwish_listview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Changes the alpha of the whole activity window, so everything in the activity is dimmed, not
	 * only this fragment.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void onRefresh() {
	}
}
