/*
 * Lists circles in one category chosen by getList (created, followed or joined), with
 * pull-to-refresh and paged loading, and opens a circle's detail after checking access. getData
 * posts a page request. onReceiveMsg replaces the list on a refresh reply and appends to it on a
 * load-more reply, moving lastId to the last item each time. Tapping a row fetches that circle's
 * details, and the GETCIRCLEINFO reply decides whether CircleDetailActivity opens. pendingRequests
 * counts posted requests, so onFinished resets the pull state only after every request has
 * finished.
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
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.entity.myArea.OthersCircle;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ThCircleFragment extends BaseFragment implements XListView.IXListViewListener{
	private XListView mNewsListView;
	private CircleLvAdapter myAdapter;
	private String type;
	/**
	 * Sent as lastId on load-more requests; a refresh reply resets it to the last item of the new
	 * first page.
	 */
	private int lastId;//记录最后一个id 用来加载下一页
	
	private List<CircleVo> list;
	
	private static final int GETCIRCLEINFO = 2;

	private View view;
	
	//刷新数据
	private static final int REFRESHDATA = 10;
	
	//加载数据
	private static final int LOADINGDATA = 11;

	/**
	 * 正在执行
	 */
	public static final int LOADING = 0;
	/**
	 * 完成停止
	 */
	public static final int START = 1;
	/**
	 * Blocks overlapping fetches: onRefresh and onLoadMore do nothing while it is LOADING, and
	 * onFinished sets it back to START.
	 */
	private int refreshState = START;
	/**
	 * Requests sent whose onFinished has not run yet.
	 */
	private int pendingRequests = 0;
	/**
	 * Static handle to the most recently created instance, set in initViews and cleared in
	 * onDestroy only if it still points at this one.
	 */
	public static ThCircleFragment mFragment;
	private Dialog dialog;
	
	@Override
	public View initViews() {
		// The list is recreated empty on each initViews call, so earlier rows are dropped until
		// the next reply arrives.
		mFragment = this;
		list = new ArrayList<>();
		view = View.inflate(mActivity, R.layout.fragment_circle, null);
		mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
		//设置两个按钮可用与否
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setPullRefreshEnable(true);		
		mNewsListView.setXListViewListener(this);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps that yield no item are ignored.
				CircleVo circle = (CircleVo) parent.getAdapter().getItem(position);
				if(circle != null){
					goCircleDetail(circle);					
				}
			}
		});

		return view;
	}
	
	public void goCircleDetail(Circle circle){		
		String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("circleId", circle.getCircleid() + "");
		PostEntity postEntity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, requestParams);
		// Counted like the list requests, so onFinished keeps the pull state until this request
		// finishes too.
		pendingRequests++;
		HttpUtils.getInstance().postEntity(postEntity);
		dialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
	}
	
	/**
	 * Set to -1 after a page shorter than 15 items and to 0 otherwise; it decides whether
	 * pull-to-load stays enabled.
	 */
	private int pageFlag = 0;
	
	private void getData(int statue) {
		String url = "";
		
		// type picks the endpoint; any other value leaves the path empty, and the request then
		// goes to the bare host.
		if("MyCreate".equals(type)){//我创建的圈子
			url = "/phone/circle/getCreate.do";
		}else if("MyFollow".equals(type)){//我关注的圈子
			url = "/phone/circleFollow/get.do";
		}else if("MyJoin".equals(type)){//我加入的圈子
			url = "/phone/circle/getJoin.do";
		}
		
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + url);
		params.addQueryStringParameter("wd", "xUtils");
		// A page size of 15 must match the 15 that onReceiveMsg uses to tell whether more pages
		// exist.
		params.addBodyParameter("pageSize", "15");
		// Only load-more sends lastId; a refresh always starts from the first page.
		if(statue == LOADINGDATA){
			params.addBodyParameter("lastId", lastId + "");
		}
		PostEntity postEntity = new PostEntity(this, statue, OthersCircle.class, params);
		pendingRequests++;
		HttpUtils.getInstance().postEntity(postEntity);
	}
	
	public void getList(String type) {
		this.type = type;
		getData(REFRESHDATA);
	}
	
	
	private void startCircleDetail(String usetRole,CircleVo circleVo){
		Intent intent = new Intent(mActivity, CircleDetailActivity.class);
		intent.putExtra("circleVo", circleVo);
		intent.putExtra("userRole", usetRole);
		startActivity(intent);	
	}
	
	
	@Override
	public void onReceiveMsg(Object t, int status) {
		
		if(t == null) return;
		
		switch (status) {
		case GETCIRCLEINFO:
			ManageCircleEntity circleEntity = (ManageCircleEntity)t;
			if(circleEntity.getState() == 0){
				ManageCircleEntity.ResInfo resInfo = circleEntity.getResInfo();
				if(resInfo!=null){
					CircleVo circleVo = resInfo.getCircleVo();
					String userRole = resInfo.getSelfRole();
					// A private circle (visittype MEMBER) opens only for a logged-in user who is
					// its master or has joined it; in any other case a message is shown and the
					// method stops.
					if("MEMBER".equals(circleVo.getVisittype())){//私密圈子
						if(!MyApplication.instance.isLogin){//未登录
							ToastTools.show(mActivity, "请先登录");
							return;
						}else{//已登录
							if(!CircleMemRole.MASTER.equals(userRole) ){//非圈主检测用户角色是否加入圈子
								if(!circleVo.isIfJoin()){//私密的未加入
									ToastTools.show(mActivity, "私密圈子");
									return;
								}	
							}
						}
					}
					startCircleDetail(userRole, circleVo);
				}
			}else{
				ToastTools.show(mActivity, circleEntity.getStateInfo());
			}
			break;
		case REFRESHDATA:	
			if(t instanceof OthersCircle){
				OthersCircle circle = (OthersCircle) t;
				// State -1 shows a generic toast, state 0 is success, and any other state shows
				// the server's message.
				if (-1 == circle.getState()) {
					ToastTools.show(mActivity);
					return;
				}
				if(circle.getState() == 0){
					List<CircleVo> circles = circle.getResInfo().getCircles();
					if(circles != null){
						// A refresh replaces the list and attaches a new adapter instead of
						// appending.
						list = circles;
						// For example, 12 circles set pageFlag to -1 and disable load-more, while
						// exactly 15 keep it enabled.
						if (list.size() < 15) {
							pageFlag = -1;
						} else {
							pageFlag = 0;
						}
						if (pageFlag == -1) {
							mNewsListView.setPullLoadEnable(false);
						} else {	
							mNewsListView.setPullLoadEnable(true);
						}
						if(list.size() > 0){
							lastId = list.get(list.size()-1).getId();
						}
						myAdapter = new CircleLvAdapter(mActivity, list);
						mNewsListView.setAdapter(myAdapter);						
					}
				}else{
					Toast.makeText(mActivity, circle.getStateInfo(), Toast.LENGTH_LONG).show();
				}
			}
		
			break;
		case LOADINGDATA:
			if(t instanceof OthersCircle){
				OthersCircle circle = (OthersCircle) t;
				if (-1 == circle.getState()) {
					ToastTools.show(mActivity);
					return;
				}
				if(circle.getState() == 0){
					List<CircleVo> vo = circle.getResInfo().getCircles();
					if(vo != null){
						if (vo.size() < 15) {
							pageFlag = -1;
						} else {
							pageFlag = 0;
						}
						if (pageFlag == -1) {
							mNewsListView.setPullLoadEnable(false);
						} else {	
							mNewsListView.setPullLoadEnable(true);
						}
						if(vo.size() > 0){
							lastId = vo.get(vo.size()-1).getId();
						}
						// Load-more appends to the existing list, and lastId already points at the
						// new last item for the next page.
						list.addAll(vo);
						if(myAdapter != null){
							myAdapter.notifyDataSetChanged();						
						}else{
							myAdapter = new CircleLvAdapter(mActivity, list);
							mNewsListView.setAdapter(myAdapter);
						}
					}
				}else{
					Toast.makeText(mActivity, circle.getStateInfo(), Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// getData raises pendingRequests before the state becomes LOADING, so the counter is
		// already set when onFinished later runs.
		if(refreshState != LOADING){
			getData(REFRESHDATA);
			refreshState = LOADING;	
		}
	}

	@Override
	public void onLoadMore() {
		if(refreshState != LOADING){
			getData(LOADINGDATA);
			refreshState = LOADING;
		}
	}

	@Override
	public void onFinished() {
		// Runs after every request, including the circle-detail one. Once no request is pending it
		// resets both pull states and the fetch flag; it always closes the dialog.
		if(pendingRequests > 0){
			pendingRequests--;
		}
		if(pendingRequests == 0){
			mNewsListView.stopRefresh();
			mNewsListView.stopLoadMore();
			refreshState = START;
		}
		LoadingDialogUtils.closeDialog(dialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if a newer instance has not already replaced it.
		if(mFragment == this){
			mFragment = null;
		}
	}
}
