/*
 * Builds a pull-to-refresh list of circles from the newest-items feed (type 3) and opens a
 * circle's detail screen after checking access. initViews inflates the list, registers this object
 * as pull listener and sends the first request. Each request is tagged with a code (0 refresh, 1
 * load more, 2 circle info) that onReceiveMsg(Object, int) branches on. Feed replies go through
 * getTopicList, which keeps circle entries, switches pull-up loading and advances the lastId
 * cursor. refreshState blocks a second pull until onFinished resets it.
 */
package com.belviro.android.tradecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.CircleDetailActivity;
import com.belviro.android.tradecircle.adapter.CircleLvAdapter;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.entity.myArea.MyAreaData;
import com.belviro.android.tradecircle.entity.myArea.NewestVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 圈子
 */
public class CirecleView implements JsonInterface,XListView.IXListViewListener {
	/**
	 * START marks an idle list; refreshState must hold it before a new refresh or load can begin.
	 */
	public static final int START = 1;
	/**
	 * LOADING has the same value 0 as REFRESH, so the first request from initViews is answered by
	 * the refresh branch and builds a new adapter.
	 */
	public static final int LOADING = 0;

	/**
	 * Request code for the single-circle lookup; it differs from REFRESH and LOAD so its reply
	 * reaches its own branch in onReceiveMsg.
	 */
	private static final int GETCIRCLEINFO=2;

	private Activity mActivity;
	//当前加载状态
	private int refreshState = START;
	private View view;

	private Dialog dialog ;
	/**
	 * Backing list of the adapter: a refresh replaces it, and a load appends to it in place so
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<CircleVo> circleVoList;
	private CircleLvAdapter myAdapter ;
	/**
	 * Paging cursor: the id of the last raw feed entry of the latest page, sent as lastId only
	 * with LOAD requests.
	 */
	private int lastId ;
	private List<NewestVo> listVo;
	//显示普通对象的listView
	private MyXListView listView ;
	//加载每页的条数
	private int pageSize = 15 ;
	//对下拉刷新进行标志位设置，避免monRefresh()，loadMore()方法被反复调用。
	private static final int REFRESH = 0;
	/**
	 * REFRESH and LOAD serve both as refresh modes and as request codes; refreshState reuses
	 * REFRESH to mean a request is pending.
	 */
	private static final int LOAD = 1;
	public CirecleView(Activity activity){
		mActivity = activity;
	}

	/**
	 * Must run before anything else touches listView, since it creates the list and triggers the
	 * first request.
	 */
	public View initViews(){
		listVo = new ArrayList<NewestVo>();
		this.view = View.inflate(mActivity, R.layout.fragment_mine_layout, null);
		listView = (MyXListView) view.findViewById(R.id.mNewsListView);
		listView.setXListViewListener(this);
		getData(LOADING);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from the adapter, and the CircleVo is passed where goCircleDetail
				// expects a Circle.
				CircleVo circleVo = (CircleVo) parent.getAdapter().getItem(position);
				if (circleVo != null) {
					goCircleDetail(circleVo);
				}
			}
		});
		return view;
	}

	//获取圈子详情
	public void goCircleDetail(Circle circle) {
		// Sends the circle id and shows a loading dialog; the reply tagged GETCIRCLEINFO closes
		// the dialog and decides whether the detail screen opens.
		String  url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("circleId", circle.getCircleid()+"");
		PostEntity postEntity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
		// Kept in a field so both onReceiveMsg and onFinished can close it.
		dialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
	}

	//获取列表
	public void getData(int refreshMode) {
		//请求新闻列表
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/newest/get.do");
		params.addQueryStringParameter("wd", "xUtils");
		// The server is asked for 20 entries while getTopicList compares the raw count with
		// pageSize 15.
		params.addBodyParameter("pageSize","20");
		params.addBodyParameter("type", "3");
		// Only load-more sends the cursor; a refresh omits lastId and gets the first page again.
		if (refreshMode == LOAD) {
			params.addBodyParameter("lastId",""+lastId);
		}
		// refreshMode doubles as the request code, routing the reply to the refresh or load
		// branch.
		PostEntity postEntity = new PostEntity(this, refreshMode,MyAreaData.class,params);
		HttpUtils.getInstance().postEntity(postEntity);
	}




	/**
	 * Passes both the circle and the user's role, so the detail screen gets them without another
	 * request.
	 */
	private void startCircleDetail(String role,CircleVo circleVo){
		Intent intent=new Intent(mActivity,CircleDetailActivity.class);
		intent.putExtra("circleVo",circleVo);
		intent.putExtra("userRole",role);
		mActivity.startActivity(intent);
	}

	@Override
	public void onReceiveMsg(Object entity) {
	}

//解析json值
	private List<CircleVo> getTopicList(Object entity) {
		// The cast relies on getData asking for MyAreaData as the reply type.
		MyAreaData data = (MyAreaData) entity;
		List<NewestVo> newsList = data.getResInfo().getListNewestVo();
		List<CircleVo> list = new ArrayList<CircleVo>();
		// Only entries carrying a circle become rows; other entries are dropped but still count
		// toward the page-size test and the cursor below.
		for (NewestVo newestVo : newsList) {
			if (newestVo.getCircleVo() != null) {
				list.add(newestVo.getCircleVo());
			}
		}
		// Example: 20 entries of which 12 are circles gives 20 >= 15, so pull-up loading stays
		// switched on.
		if (newsList.size() < pageSize) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		// An empty page leaves lastId unchanged. Example: a page whose last entry has id 812 sets
		// lastId to 812, and the next LOAD sends lastId=812.
		if (newsList.size() > 0) {
			lastId = newsList.get(newsList.size() - 1).getId();
		}
		return list;
	}




	@Override
	public void onRefresh() {
		// Ignored while another pull is pending; the flag returns to START only in onFinished.
		if (refreshState!=REFRESH) {
			refreshState = REFRESH;
			getData(REFRESH);
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the same guard and flag as onRefresh, so pull-down and pull-up cannot overlap.
		if (refreshState!=REFRESH) {
			refreshState = REFRESH;
			getData(LOAD);
		}
	}


	@Override
	public void onReceiveMsg(Object entity, int requestCode) {
		Log.e("","");
		// A refresh builds a new list and adapter, dropping earlier pages.
		if (requestCode == REFRESH) {
			circleVoList = getTopicList(entity);
			myAdapter = new CircleLvAdapter(mActivity,circleVoList);
			listView.setAdapter(myAdapter);
		}
		if (requestCode == LOAD) {
			List<CircleVo> list = getTopicList(entity);
			// Appends to the list the adapter already holds, so notifying it is enough.
			circleVoList.addAll(list);
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			} else {
				myAdapter = new CircleLvAdapter(mActivity, circleVoList);
				listView.setAdapter(myAdapter);
			}
		}


			if (requestCode == GETCIRCLEINFO) {
				LoadingDialogUtils.closeDialog(dialog);
				ManageCircleEntity mManageCircleEntity = (ManageCircleEntity) entity;
				// A state of 0 counts as success; any other state shows the server's stateInfo
				// text.
				if (mManageCircleEntity.getState() == 0) {
					ManageCircleEntity.ResInfo mResInfo = mManageCircleEntity.getResInfo();
					if (mResInfo != null) {
						CircleVo circleVo = mResInfo.getCircleVo();
						//用户在此圈子中的角色标识
						String userRole = mResInfo.getSelfRole();
						//MEMBER私密  OPEN公开
						String visitType = circleVo.getVisittype();
						// A private circle needs a logged-in user who is its master or has joined
						// it; otherwise a toast is shown and nothing opens. Open circles skip both
						// checks.
						if ("MEMBER".equals(visitType)) {
							if(!MyApplication.instance.isLogin){
								ToastTools.show(mActivity, "请先登录");
								return;
							}
							if (!CircleMemRole.MASTER.equals(userRole)&&!circleVo.isIfJoin()) {
								ToastTools.show(mActivity, "私密圈子");
								return;
							}
						}
							startCircleDetail(userRole,circleVo);

					}
				} else {
					ToastTools.show(mActivity, mManageCircleEntity.getStateInfo());
				}
			}


	}

	@Override
	public void onReceiveMsg(List<? extends Object> entitys) {
	}

	@Override
	public void onReceiveMsg(List<? extends Object> entitys, int requestCode) {
	}

	@Override
	public void onError(Throwable ex) {

	}

	@Override
	public void onError(Throwable ex, int requestCode) {
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
	}

	@Override
	public void onFinished() {
		// Runs when a request ends: stops both list indicators and sets refreshState back to
		// START, which allows the next pull.
		listView.stopLoadMore();
		listView.stopRefresh();
		refreshState = START;

		LoadingDialogUtils.closeDialog(dialog);

	}
}
