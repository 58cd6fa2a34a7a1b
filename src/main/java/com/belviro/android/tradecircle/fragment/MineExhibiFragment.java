/*
 * Shows exhibitions taken from the newest-message feed in a pull-to-refresh list and lets the user
 * follow or unfollow each one through the adapter's callback. Paging uses a nullable lastId
 * cursor: refresh() clears it, and getNewsList sends it whenever it is set. Every reply arrives in
 * onReceiveMsg, keyed by status: 10 and 11 for the list, 1 and 5 for follow and unfollow, 35 for
 * the badge. attention records the tapped exhibition before sending, so the follow replies know
 * which item's flag to flip. initViews returns the cached view on later calls, so the list and its
 * state are kept when the view is requested again.
 */
package com.belviro.android.tradecircle.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.ExhibationDetailActivity;
import com.belviro.android.tradecircle.adapter.ExhivationAdapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.MyAreaData;
import com.belviro.android.tradecircle.entity.myArea.NewestVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/****
 * 消息页面的展会页面
 **/
public class MineExhibiFragment extends BaseFragment implements
		XListView.IXListViewListener,ExhivationAdapter.AttentionExhabationInterface {
	/**
	 * Status codes for list replies; they must not clash with 1, 5 and 35, which share the same
	 * onReceiveMsg switch.
	 */
	private static final int LOADINGDATA = 11;
	private static final int REFRESHDATA = 10;

	public static final int LOADING = 0;
	public static final int START = 1;
	private View view;
	private XListView mNewsListView;
	private int refreshState = START;// XListView刷新状态
	private int pageFlag = 0;
	private int pageSize = 15;// 每页显示的数据条数
	/**
	 * Null means no cursor: getNewsList then sends no lastId and the server returns the first
	 * page.
	 */
	private Integer lastId;// 加载更多时使用，取自最后一条消息
	/**
	 * The rows shown; initViews creates it before the first request, so the load-more branch can
	 * append without a null check.
	 */
	private List<Exhibation> listVo;
	private ExhivationAdapter adapter;
	//用户当前操作关注的展会
	private Exhibation attentionExhibition;
	private String exhibationUrl = MyApplication.EXHIBATION_HOST
			+ "/phone/exhibition/getExhibition.do"; // 获取展会信息的请求路径
	/**
	 * The follow and unfollow endpoints both take only exId; attention picks one by the item's
	 * current follow flag.
	 */
	private String attentionUrl=MyApplication.EXHIBATION_HOST+"/phone/exhibition/addExhibitionFollow.do"; //展会关注接口
	private String  cancleAttentionUrl =MyApplication.EXHIBATION_HOST+"/phone/exhibition/cancelExhibitionFollow.do"; //取消展会关注的接口
	private static final int STATUS_ATTENTION_EXHIABATION =1; //关注展会接口
	private static final int STATUS_CANCLE_ATTENTION_EXHIABATION=5; //取消关注展会接口
	private RedPoint mRedPoint;
	
	@Override
	public View initViews() {
		// A view built earlier is returned as is, so the list, adapter and cursor are not rebuilt
		// or fetched again.
		if (view != null) {
			return view;
		}
		view = View.inflate(mActivity, R.layout.fragment_mine_exhibi, null);
		listVo = new ArrayList<>();
		mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setXListViewListener(this);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Exhibation ex = (Exhibation) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(mActivity,
						ExhibationDetailActivity.class);
				// Only the exhibition id is passed to the detail page, under the extra key exId.
				intent.putExtra("exId", ex.getId());
				startActivity(intent);
			}

		});
		// lastId is still null here, so the first page is fetched.
		getNewsList(REFRESHDATA);
		return view;
	}
	 /**
	  * 用户进入此页面后发送请求把小红点去掉
	  */
	public void RedPoint(){
		RequestParams requestParams = new RequestParams(MyApplication.EXHIBATION_HOST
				+ "/phone/tipsBadge/setRead.do");
		requestParams.addQueryStringParameter("wd", "xUtils");
		// Type 2 matches the setRead(2) call made when this request succeeds.
		requestParams.addBodyParameter("type",2+"");
		PostEntity entity = new PostEntity(this, 35,
				TradeBase.class, requestParams);
		HttpUtils.getInstance().postEntity(entity);		
	}


	private void refresh() {
		// Clearing the cursor is what makes a refresh start from the top; if it stayed set, a
		// refresh would fetch the page after the last loaded entry.
		lastId = null;
		getNewsList(REFRESHDATA);
	}
	/**
	 * 请求展会类型的最新消息，lastId不为空时从该消息之后加载
	 * @param statue	REFRESHDATA:刷新数据    LOADINGDATA:加载更多
	 */
	private void getNewsList(int statue) {
		final String STORENEWS_URL = MyApplication.EXHIBATION_HOST
				+ "/phone/newest/get.do";
		RequestParams rp = new RequestParams(STORENEWS_URL);
		rp.addQueryStringParameter("wd", "xUtils");
		rp.addBodyParameter("pageSize", "" + pageSize);
		rp.addBodyParameter("type", "" + 2);
		// Whether a cursor is sent depends on lastId, not on statue, so a load-more issued before
		// any page has arrived fetches the first page.
		if (lastId != null) {
			rp.addBodyParameter("lastId", "" + lastId);
		}

		PostEntity entity = new PostEntity(this, statue,
				MyAreaData.class, rp);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * 根据xutils中的异步回调函数恢复的信息，转换为List<Exhibation>
	 * 
	 * @param t
	 *            需要的展会信息在返回值内的包装类，也就是com.belviro.android.tradecircle.entity.myArea.MyAreaData
	 */
	private List<Exhibation> getExhiList(Object t) {
		MyAreaData vo = (MyAreaData) t;
		List<NewestVo> newsList = vo.getResInfo().getListNewestVo();
		List<Exhibation> list;
		// A null feed list gives no rows and leaves both the load-more switch and lastId
		// unchanged.
		if (newsList == null) {
			list = new ArrayList<Exhibation>();
		} else {
			list = new ArrayList<Exhibation>();
			for (NewestVo newestVo : newsList) {
				if (newestVo.getExhibitionVo() != null) {
					list.add(newestVo.getExhibitionVo());
				}
			}

			// The count is taken from the raw feed entries, before filtering out entries without an
			// exhibition. For example, 15 feed entries with 13 exhibitions give 15 and keep load-more on.
			if (newsList.size() < pageSize) {
				mNewsListView.setPullLoadEnable(false);
			} else {
				mNewsListView.setPullLoadEnable(true);
			}

			// An empty page keeps the old lastId, so the next load-more repeats that cursor.
			if (newsList.size() != 0) {
				lastId = newsList.get(newsList.size() - 1).getId();
			}
		}
		return list;
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		if (t != null) {
			
			switch (status) {
			case REFRESHDATA:
				// A refresh builds a new adapter on the new list and registers this fragment again
				// as its follow callback.
				listVo = getExhiList(t);
				adapter = new ExhivationAdapter(listVo , mActivity, view);
				adapter.setAttentionExhabationInterface(this);
				mNewsListView.setAdapter(adapter);
				break;
			case LOADINGDATA:
				List<Exhibation> list = getExhiList(t);
				// New rows are appended to the list the adapter was built on; an adapter is built
				// here only when none exists yet.
				listVo.addAll(list);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new ExhivationAdapter(listVo , mActivity, view);
					adapter.setAttentionExhabationInterface(this);
					mNewsListView.setAdapter(adapter);
				}
				break;
			case STATUS_ATTENTION_EXHIABATION: //用户关注信息后的处理
				TradeBase tradeBase=(TradeBase) t;
				// State 0 flips the stored item's flag and redraws it; state 1 shows the server's
				// message; any other state changes nothing.
				if(tradeBase.getState()==0){
					//用户关注成功，将当前的点击对象状态置为true，并在adapter中更新
					attentionExhibition.setFollow(true);
					adapter.notifyDataSetChanged();
				}else if(tradeBase.getState()==1){
					ToastTools.show(mActivity,tradeBase.getStateInfo());
				}
				break;
			case STATUS_CANCLE_ATTENTION_EXHIABATION:
				TradeBase tradeBase2=(TradeBase) t;
				if(tradeBase2.getState()==0){
					//用户取消关注成功，将当前的点击对象状态置为false，并在adapter中更新
					attentionExhibition.setFollow(false);
					adapter.notifyDataSetChanged();
				}else if(tradeBase2.getState()==1){
					ToastTools.show(mActivity,tradeBase2.getStateInfo());
				}
				break;
			// 35 is the status that RedPoint() gives to its request.
			case 35:
				//35是小红点接口的返回
				if (35==status&&t instanceof TradeBase) {
					TradeBase tradeBase1 =(TradeBase)t; 
					if(tradeBase1.getState()==0){
						// The cast requires the host activity to implement RedPoint.
						mRedPoint=(RedPoint) mActivity;
					
						mRedPoint.setRead(2);
					}else if(tradeBase1.getState()==1){
						Toast.makeText(mActivity,tradeBase1.getStateInfo(),Toast.LENGTH_LONG).show();
					}else{
						ToastTools.show(mActivity);
					}
				}
				break;
			}
		}
		
	}

	@Override
	public void onRefresh() {
		if (refreshState != LOADING) { // 防止在加载过程中用户再次加载
			 // refresh() is called rather than getNewsList so that the cursor is cleared first.
			 refresh();
			refreshState = LOADING;
		}
	}
	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) { // 防止在加载过程中用户再次加载
			 getNewsList(LOADINGDATA);
			refreshState = LOADING;
		}
	}

	@Override
	public void onFinished() {
		mNewsListView.stopRefresh();
		mNewsListView.stopLoadMore();
		refreshState = START;
		// loadingDialog is created only by attention; list requests open no dialog.
		LoadingDialogUtils.closeDialog(loadingDialog);
	}

	@Override
	public void attention(Exhibation exhabation,int position) {
		// The item is saved before sending, because the reply carries only a status.
		attentionExhibition=exhabation;
		// A followed item sends the unfollow request with status 5, an unfollowed one sends the
		// follow request with status 1; in both cases a loading dialog is shown until onFinished.
		if(exhabation.isFollow()){//当前已经关注了该信息，取消关注
			RequestParams params=new RequestParams(cancleAttentionUrl);
			params.addBodyParameter("exId",exhabation.getId()+"");
			getDataFromServer(params,STATUS_CANCLE_ATTENTION_EXHIABATION,TradeBase.class);
			loadingDialog=LoadingDialogUtils.createLoadingDialog(mActivity,"");//关注信息的时候需要加载对话框,等待返回
		}else{//当前未关注该信息，进行关注
			RequestParams params=new RequestParams(attentionUrl);
			params.addBodyParameter("exId",exhabation.getId()+"");
			getDataFromServer(params,STATUS_ATTENTION_EXHIABATION,TradeBase.class);
			loadingDialog=LoadingDialogUtils.createLoadingDialog(mActivity,"");//关注信息的时候需要加载对话框,等待返回
		}
	}
	
	private void getDataFromServer(RequestParams params, int status,
			Class obj) {
		// Follow requests get an 8000 ms connect timeout and up to 5 retries, and go through
		// newPostEntity, whereas list requests use postEntity.
		params.setConnectTimeout(8000);
		params.setMaxRetryCount(5);
		PostEntity entity = new PostEntity(this, status,obj, params);
		HttpUtils.getInstance().newPostEntity(entity);
	}

}
