/*
 * Shows one tab of the seller's stock list and pages that category's products in from the server.
 * The tab is chosen by the page number passed to newInstance. initData1 starts a fresh load at
 * page 1, and onLoadMore asks for the page after the last one the server reported. dealData
 * appends each returned page to sockSaleEntityList and binds it to the adapter. Ticked rows are
 * mirrored in saleSelectList and reported to the AddSelect listener, and a quick edit made in
 * FastEditStockActivity is copied back into the row that opened it.
 */
package com.belviro.android.seller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.activity.FastEditStockActivity;
import com.belviro.android.seller.adapter.SockSaleAdapter;
import com.belviro.android.seller.entity.FastEditStockResInfo;
import com.belviro.android.seller.entity.SellStockEntity;
import com.belviro.android.seller.entity.SellStockResInfo;
import com.belviro.android.seller.entity.SockSaleEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ManageStockFragment extends BaseFragment implements XListView.IXListViewListener , SockSaleAdapter.CheckIsSelected{

	/**
	 * The tab constants map to the server's state parameter in initData1 and onLoadMore: SALE_PAGE
	 * sends 1, ADVANCE_SALE_PAGE sends 0 and FROM_SALE_PAGE sends 2.
	 */
	private static final int SALE_PAGE = 0;//商品销售中
	private static final int ADVANCE_SALE_PAGE = 1;//商品预售中
	private static final int FROM_SALE_PAGE = 2;//商品下架中
	/**
	 * Request tag that dealData checks to recognise a stock-list response.
	 */
	private static final int STATUS_COUNT_STATE = 3;//商品数据请求
	/**
	 * LOADING and START are the two values of refreshState; while it is LOADING, onLoadMore
	 * ignores further pull-ups until onFinished sets START again.
	 */
	public static final int LOADING = 0;//分页加载
	/**
	 * Request code for the quick-edit screen, matched again in onActivityResult.
	 */
	private static final int FAT_EDIT = 6;//快速编辑
	public static final int START = 4;//即刻刷新

	private View view;
	private List<SockSaleEntity> sockSaleEntityList;
	private String getStateCountUrl = MyApplication.MALL_HOST + "/product/getCateProList";
	private XListView stock_listview;
	private SockSaleAdapter sockSaleAdapter;
	private int currentPage;
	private int refreshState = START;
	private int pageSize = 15;
	/**
	 * pageNo is the page sent with the next request, while currentpageNo is the page number the
	 * last response reported.
	 */
	private int pageNo = 1;
	private int pageFlag = 0;
	private int currentCateId ;
	private int currentpageNo = 1;//当前页数
	private List<SockSaleEntity> saleSelectList ;
	private AddSelect addSelect;
	private SockSaleEntity currentSockSaleEntity;

	public static ManageStockFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARGS_PAGE, page);
		ManageStockFragment fragment = new ManageStockFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static final String ARGS_PAGE = "args_page";

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPage = getArguments().getInt(ARGS_PAGE);
	}

	@Override
	public View initViews() {
		// The view and both lists are built only on the first call, so later calls keep the loaded
		// rows. initViews must run before initData1 or any selection call, because those use the
		// lists created here.
		if(view==null){
			view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_manage_stock, null);
			stock_listview = (XListView) view.findViewById(R.id.stock_listview);
			stock_listview.setPullLoadEnable(true);
			// Only pull-up paging is wired; pull-down refresh stays off and onRefresh does
			// nothing.
			stock_listview.setPullRefreshEnable(false);
			stock_listview.setXListViewListener(this);

			sockSaleEntityList = new ArrayList<>();
			saleSelectList = new ArrayList<>();
			initListners();
		}
		return view;
	}

	private void initListners() {

	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * With isClear false the new page 1 is appended to the rows already shown, so callers that
	 * have not cleared the list themselves must pass true to avoid repeated rows.
	 */
	public void initData1(boolean isClear , int cateId){//全局切换
		if(isClear){
			sockSaleEntityList.clear();
			if(sockSaleAdapter != null)
				sockSaleAdapter.notifyDataSetChanged();
		}
		pageNo = 1;
		currentCateId = cateId;
		// A currentPage outside 0 to 2 sends no request here.
		if(currentPage == SALE_PAGE){
			RequestParams params = getParams(1);
			getDataFromNet(params , STATUS_COUNT_STATE, SellStockEntity.class);
		}else if(currentPage == ADVANCE_SALE_PAGE){
			RequestParams params = getParams(0);
			getDataFromNet(params , STATUS_COUNT_STATE, SellStockEntity.class);
		}else if(currentPage == FROM_SALE_PAGE){
			RequestParams params = getParams(2);
			getDataFromNet(params , STATUS_COUNT_STATE, SellStockEntity.class);
		}
	}

	private RequestParams getParams(int state) {
		RequestParams params = new RequestParams(getStateCountUrl);
		params.addBodyParameter("state", state+"");
		params.addBodyParameter("cateId", currentCateId + "");
		params.addBodyParameter("pageNo" , pageNo +"");
		params.addBodyParameter("pageSize" , pageSize +"");
		return params;
	}

	/**
	 * The connect timeout is 8000 ms with up to 5 retries, and the status value given here is the
	 * one dealData branches on.
	 */
	private void getDataFromNet(RequestParams params, int status, Class classObj) {
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
		PostEntity postEntity = new PostEntity<>(this, status, classObj, params , mActivity);
		HttpUtils.getInstance().newPostEntity(postEntity);
    }

	@Override
	protected void dealData(Object t, int status) {
		super.dealData(t, status);
		if(status == STATUS_COUNT_STATE){
			SellStockEntity sellStockEntity = (SellStockEntity) t;
			int state = sellStockEntity.getState();
			// A state of 1 only shows the server's message; any other state is read as a page of
			// rows.
			if(state == 1 ){
				ToastTools.show(mActivity , sellStockEntity.getStateInfo());
			}else{
				SellStockResInfo sellStockResInfo = sellStockEntity.getResInfo();
				// The server marks the final page with -1; turning off pull-load then keeps
				// onLoadMore from asking beyond it.
				if(sellStockResInfo.getIsLastPage() == -1){//-1为最后一页
					stock_listview.setPullLoadEnable(false);
				}else{
					stock_listview.setPullLoadEnable(true);
				}
				currentpageNo = sellStockResInfo.getPageNo();//当前是第几页
				List<SockSaleEntity> tempSockSaleEntityList = sellStockResInfo.getList();
				sockSaleEntityList.addAll(tempSockSaleEntityList);
				// The adapter is first created only when the list holds at least one row, so an
				// empty first page leaves the list view without an adapter.
				if(!sockSaleEntityList.isEmpty())
					sockSaleAdapter = getSockAdapter(sockSaleAdapter, sockSaleEntityList);
			}
		}
	}

	/**
	 * The parameter shadows the field, so the caller must store the returned adapter. A new
	 * adapter is bound to the list view only when none exists; after that, the same one is handed
	 * the list and refreshed.
	 */
	private SockSaleAdapter getSockAdapter(SockSaleAdapter sockSaleAdapter , List<SockSaleEntity> list){
		if(sockSaleAdapter == null){
			sockSaleAdapter = new SockSaleAdapter(mActivity , list , currentPage);
			sockSaleAdapter.setClicked(this);
			stock_listview.setAdapter(sockSaleAdapter);
		}else{
			sockSaleAdapter.setList(list);
			sockSaleAdapter.notifyDataSetChanged();
		}
		return sockSaleAdapter;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Example: after page 2 arrives, currentpageNo is 2, so this asks for page 3 and
		// refreshState blocks another request until onFinished runs.
		if(refreshState != LOADING) {
			pageNo = currentpageNo + 1;
			RequestParams params = null;
			if (currentPage == SALE_PAGE) {
				params = getParams(1);
			} else if (currentPage == ADVANCE_SALE_PAGE) {
				params = getParams(0);
			} else if (currentPage == FROM_SALE_PAGE) {
				params = getParams(2);
			}
			getDataFromNet(params, STATUS_COUNT_STATE, SellStockEntity.class);
			refreshState = LOADING;
		}
	}

	@Override
	public void onFinished() {
		super.onFinished();
		stock_listview.stopRefresh();
		stock_listview.stopLoadMore();
		// Resetting here reopens onLoadMore for the next page.
		refreshState = START;
	}

	@Override
	public void selectSale(SockSaleEntity sockSaleEntity) {
		// The row's checked flag decides whether it joins or leaves saleSelectList, and setOnclick
		// must have been called first or addSelect is null. Example: with 15 rows loaded and 14
		// already chosen, ticking the last one makes the sizes equal and reports isAll as true.
		if(sockSaleEntity.isChecked()){
			saleSelectList.add(sockSaleEntity);
			boolean isAll = (saleSelectList.size()==sockSaleEntityList.size()) ? true : false;
			addSelect.addSelect(sockSaleEntity , currentPage , true , isAll);
		}else{
			saleSelectList.remove(sockSaleEntity);
			boolean isAll = (saleSelectList.size()==sockSaleEntityList.size()) ? true : false;
			addSelect.addSelect(sockSaleEntity , currentPage , false , isAll);
		}
	}

	@Override
	public void jumpToFastEdit(SockSaleEntity sockSaleEntity) {
		currentSockSaleEntity = sockSaleEntity;
		Intent intent = new Intent(mActivity , FastEditStockActivity.class);
		intent.putExtra("pId" , sockSaleEntity.getId());
		intent.putExtra("type" , sockSaleEntity.getType());
		this.startActivityForResult(intent , FAT_EDIT);
	}

	public interface AddSelect{
		void addSelect(SockSaleEntity sockSaleEntity , int currentPage , boolean isSelected, boolean isAll);
	}

	public void setOnclick(AddSelect addSelect){
		this.addSelect = addSelect;
	}

	/**
	 * Empties the rows and the selection, then reloads page 1 of the current category.
	 */
	public void changeStateSuccess(int current ,int status){
		sockSaleEntityList.clear();
		if(sockSaleAdapter != null)
			sockSaleAdapter.notifyDataSetChanged();
		saleSelectList.clear();
		initData1(false, currentCateId);
	}

	/**
	 * 全选
	 * @param current
	 * @param isSelect
	 */
	public void selectAll(int current, boolean isSelect) {
		// Every row goes through selectSale, so the listener hears once per row. When selecting,
		// isAll turns true on the last row; when clearing, it stays false. The adapter is non-null
		// here because dealData builds it whenever the list has rows.
		saleSelectList.clear();
		if (!sockSaleEntityList.isEmpty()) {
			for (SockSaleEntity sockSaleEntity : sockSaleEntityList) {
				sockSaleEntity.setIsChecked(isSelect);
				selectSale(sockSaleEntity);
			}
			sockSaleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only FAT_EDIT is handled. The returned values overwrite the row saved in jumpToFastEdit,
		// and a market price of -1 leaves the old one in place.
		if(data != null) {
			switch (requestCode) {
				case FAT_EDIT:
					FastEditStockResInfo fastEditStockResInfo = (FastEditStockResInfo) data.getSerializableExtra("fastEditStockResInfo");
					currentSockSaleEntity.setSellPrice(fastEditStockResInfo.getSellPrice());
					if(fastEditStockResInfo.getMarketPrice() != -1){
						currentSockSaleEntity.setMarketPrice(fastEditStockResInfo.getMarketPrice());
					}
					currentSockSaleEntity.setTotalCount(fastEditStockResInfo.getTotalCount());
					currentSockSaleEntity.setName(fastEditStockResInfo.getName());
					currentSockSaleEntity.setImage(fastEditStockResInfo.getImage());
					if(sockSaleAdapter != null)
						sockSaleAdapter.notifyDataSetChanged();
					break;
			}
		}
	}
}
