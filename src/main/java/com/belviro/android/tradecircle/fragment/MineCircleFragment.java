/*
 * Shows circles taken from the newest-message feed in a pull-to-refresh list and opens a circle's
 * detail page when a row is tapped. initViews wires the XListView and asks for the first page.
 * getNewsList posts a feed request, and the reply comes back through onReceiveMsg carrying the
 * same status code. There getCircleList turns the reply into circles and moves the lastId cursor
 * and the load-more switch. A tap posts a single-circle request, and its reply is checked against
 * the circle's visit type and the user's role before startCircleDetail runs. refreshState holds
 * back a second list request until onFinished resets it and closes the loading dialog.
 */
package com.belviro.android.tradecircle.fragment;

import android.app.Dialog;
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
import com.belviro.android.tradecircle.activity.CircleDetailActivity;
import com.belviro.android.tradecircle.adapter.CircleLvAdapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.entity.myArea.MyAreaData;
import com.belviro.android.tradecircle.entity.myArea.NewestVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/****
 * 消息页面的圈子页面
 *
 */
public class MineCircleFragment extends BaseFragment implements XListView.IXListViewListener{
	
	/**
	 * The two values of refreshState: LOADING while a list request is in flight, START once
	 * onFinished has run.
	 */
	public static final int LOADING = 0;
	public static final int START = 1;
	/**
	 * Status codes given to each PostEntity and handed back as the status argument of
	 * onReceiveMsg, which picks its branch by them; they must stay distinct from each other and
	 * from the badge code 35.
	 */
	private static final int REFRESHDATA = 10;
	private static final int LOADINGDATA = 11;
	private static final int GETCIRCLEINFO = 2;//获取圈子信息

	private View view;
	private XListView mNewsListView;
	private int refreshState = START;// XListView刷新状态
	private int pageFlag = 0;
	private int pageSize = 15;//每页显示的数据条数
	/**
	 * Id of the last raw feed entry of the latest page, starting at 0; only load-more requests
	 * send it.
	 */
	private int lastId;//加载更多时使用，取自最后一条消息
	/**
	 * Rows of the current list; a refresh replaces it and a load-more appends to it.
	 */
	private List<CircleVo> circleVoList;
	private CircleLvAdapter myAdapter;//圈子列表适配器
	private List<NewestVo> listVo;
	/**
	 * Created in goCircleDetail after the circle request is posted; onFinished closes it.
	 */
	private Dialog dialog;//加载等待框
	private RedPoint mRedPoint;
	

	@Override
	public View initViews() {
		listVo = new ArrayList<>();
		view=View.inflate(mActivity, R.layout.fragment_circle, null);
		mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setXListViewListener(this);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the parent's adapter, not myAdapter, so the position
				// stays in step with any header rows the list view adds.
				CircleVo circleVo=(CircleVo) parent.getAdapter().getItem(position);
				// A row whose item is null opens nothing.
				if(circleVo!=null){
					goCircleDetail(circleVo);
				}
			}
			
		});
		// The first page is fetched without touching refreshState, so a pull can start at once.
		getNewsList(REFRESHDATA);
		
		return view;
	}
	
	/**
	 * 1.根据circleId来获取圈子信息
	 * 2.如果是私密圈子，只有圈主或已加入圈子的成员才能查看
	 * 跳转到圈子详情页面
	 * @param circle 圈子
	 */
	public void goCircleDetail(Circle circle){
		// Nothing is opened here; the reply arrives in onReceiveMsg under GETCIRCLEINFO, where the
		// access check decides whether startCircleDetail runs.
		final String CONTENTURL = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
		RequestParams rp = new RequestParams(CONTENTURL);
		rp.addQueryStringParameter("wd", "xUtils");
		rp.addBodyParameter("circleId", circle.getCircleid() + "");
		PostEntity entity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, rp);
		HttpUtils.getInstance().postEntity(entity);
		dialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");	
	}
	
	/**
	 * 请求圈子类型的最新消息
	 * @param statue	REFRESHDATA:刷新数据    LOADINGDATA:加载更多
	 */
	private void getNewsList(int statue){
		final String STORENEWS_URL = MyApplication.EXHIBATION_HOST
				+ "/phone/newest/get.do";
		RequestParams rp = new RequestParams(STORENEWS_URL);
		rp.addQueryStringParameter("wd", "xUtils");
		// The literal 15 matches pageSize, which getCircleList compares against, so both must
		// change together.
		rp.addBodyParameter("pageSize", "15");
		rp.addBodyParameter("type", "3");
		// A refresh sends no cursor, so the server returns the first page; load-more continues
		// after the last entry of the previous page.
		if(statue==LOADINGDATA){
			rp.addBodyParameter("lastId", ""+lastId);
		}
		
		PostEntity entity = new PostEntity(this, statue, MyAreaData.class, rp);
		HttpUtils.getInstance().postEntity(entity);
	}
	
	/**
	 * 根据xutils中的异步回调函数恢复的信息，转换为List<CircleVo>
	 * @param t	需要的圈子信息在返回值内的包装类，也就是com.belviro.android.tradecircle.entity.myArea.MyAreaData
	 */
	private List<CircleVo> getCircleList(Object t){
		// The cast holds because getNewsList asks for MyAreaData as the reply type.
		MyAreaData vo=(MyAreaData) t;
		List<NewestVo> newsListVo=vo.getResInfo().getListNewestVo();
		List<CircleVo> list=new ArrayList<CircleVo>();
		for (NewestVo newestVo : newsListVo) {
			// Feed entries without a circle are dropped, so a page can yield fewer rows than
			// entries.
			if(newestVo.getCircleVo()!=null){
				list.add(newestVo.getCircleVo());
			}
		}
		// The count is taken from the raw feed page, before filtering, so a full page keeps
		// load-more on even when some entries carry no circle.
		if(newsListVo.size()<pageSize){
			mNewsListView.setPullLoadEnable(false);
		}else{			
			mNewsListView.setPullLoadEnable(true);
		}
		// An empty page leaves lastId unchanged, so the next load-more repeats the same cursor.
		if(newsListVo.size()>0){
			// Example: a page whose last entry has id 870 sets lastId to 870, and the next
			// load-more sends lastId=870.
			lastId=newsListVo.get(newsListVo.size()-1).getId();
		}
		
		return list;
	}

	/**
	 * 用户进入此页面后发送请求把小红点去掉
	 */
	public void RedPoint() {
		final String RED_URL = MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/setRead.do";
		RequestParams requestParams = new RequestParams(RED_URL);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("type", 1 + "");
		PostEntity entity = new PostEntity(this, 35, TradeBase.class, requestParams);
		HttpUtils.getInstance().postEntity(entity);
	}
	@Override
	public void onReceiveMsg(Object t, int status) {
		// A null reply changes nothing, in every branch.
		if(t!=null){			
			switch (status) {
			case REFRESHDATA:
				// A refresh discards the earlier pages and builds a new adapter on the fresh list.
				circleVoList=getCircleList(t);
				myAdapter=new CircleLvAdapter(mActivity, circleVoList);
				mNewsListView.setAdapter(myAdapter);
				break;
			case LOADINGDATA:
				List<CircleVo>list=getCircleList(t);
				// Appending starts a new list when no earlier refresh has filled circleVoList.
				if(circleVoList==null){
					circleVoList=new ArrayList<CircleVo>();
				}
				// New rows are appended and shown by notifying the existing adapter; an adapter is
				// built here only when none exists yet.
				circleVoList.addAll(list);
				if(myAdapter!=null){					
					myAdapter.notifyDataSetChanged();
				}else{
					myAdapter=new CircleLvAdapter(mActivity, circleVoList);
					mNewsListView.setAdapter(myAdapter);
				}
				break;
			case GETCIRCLEINFO://请求圈子信息之后的回调方法
				ManageCircleEntity entity=(ManageCircleEntity) t;
				// State 0 counts as success; any other state only shows the server's stateInfo.
				if(entity.getState()==0){
					ManageCircleEntity.ResInfo resInfo=entity.getResInfo();
					if(resInfo!=null){
						CircleVo circleVo=resInfo.getCircleVo();
						String userRole=resInfo.getSelfRole();
						// Only MEMBER circles are checked: the user must be logged in and be the
						// MASTER or have joined. Example: logged in, role not MASTER, ifJoin
						// false, so a toast is shown and nothing opens. Circles of any other visit
						// type open directly.
						if("MEMBER".equals(circleVo.getVisittype())){//如果是私密圈子的话,判断该用户是否加入私密圈子，如果没有加入直接Toast提示
							if(MyApplication.instance.isLogin){//如果已经登录了的话，此时判断用户是否是圈主或已加入圈子
								if(!CircleMemRole.MASTER.equals(userRole) && !circleVo.isIfJoin()){
									ToastTools.show(mActivity,"私密圈子");
									return;
								}
							}else{
								ToastTools.show(mActivity,"请先登录");
								return;
							}
						}
						startCircleDetail(userRole,circleVo);
					}
					
				}else{
					ToastTools.show(mActivity,entity.getStateInfo());
				}
				break;
			// 35 is the status that RedPoint() gives to its request.
			case 35:
				//35是小红点接口的返回
				if (35==status&&t instanceof TradeBase) {
					TradeBase tradeBase =(TradeBase)t; 
					if(tradeBase.getState()==0){
						// The cast requires the host activity to implement RedPoint; setRead(1)
						// uses the same value as the type sent in RedPoint().
						mRedPoint=(RedPoint) mActivity;
						
						mRedPoint.setRead(1);
					}else if(tradeBase.getState()==1){
						Toast.makeText(mActivity,tradeBase.getStateInfo(),Toast.LENGTH_LONG).show();
					}else{
						// States other than 0 and 1 show ToastTools' default message.
						ToastTools.show(mActivity);
					}
				}
				break;
			default:
				break;
		   }
		}
	}
	
	//根据获得的circleVo对象开启圈子详情页面
	private void startCircleDetail(String role,CircleVo circleVo) {
		// The extras "circleVo" and "userRole" must match the keys CircleDetailActivity reads.
		Intent intent = new Intent(mActivity, CircleDetailActivity.class);
		intent.putExtra("circleVo", circleVo);
		intent.putExtra("userRole", role);
		this.startActivity(intent);
	}
	

	@Override
	public void onRefresh() {
		// A pull that arrives while a request is in flight is dropped rather than queued.
		if (refreshState != LOADING) { // 防止在加载过程中用户再次加载
			getNewsList(REFRESHDATA);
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
		// Both indicators are stopped whichever one was running, and refreshState returns to START
		// so the next pull is accepted.
		mNewsListView.stopRefresh();
		mNewsListView.stopLoadMore();
		refreshState = START;
		
		LoadingDialogUtils.closeDialog(dialog);
	}

}
