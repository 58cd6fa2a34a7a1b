/*
 * Shows a circles home page: a horizontal strip of circles in the list header, with a
 * pull-to-refresh list of topics below it. refresh resets the paging cursor and posts two
 * requests. Each reply comes back through onReceiveMsg, keyed by the status code the request was
 * built with. onFinished stops the list's spinners and clears refreshState, which stops pull
 * actions from overlapping. Tapping a circle fetches its details first and opens the detail screen
 * only if the visit rules pass. EventBus events about circles being created, dismissed, joined,
 * quit, followed or edited each trigger a full refresh.
 */
package com.belviro.android.tradecircle.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.AllCirclesActivity;
import com.belviro.android.tradecircle.activity.CircleDetailActivity;
import com.belviro.android.tradecircle.activity.TopicDetailActivity;
import com.belviro.android.tradecircle.adapter.HomeHeadRcAdapter;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.entity.circle.CircleListEntity;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.circle.TopicListEntity;
import com.belviro.android.tradecircle.entity.myArea.Circle;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class CircleHomeFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Inflated once and added as the list header, so the circle strip and the all-circles link
	 * scroll with the topics.
	 */
	private View headView;

	private RecyclerView recyclerView;

	/**
	 * Rebuilt on every TOPIC_REFRESH reply; a TOPIC_LOAD reply only notifies it after topicList
	 * grows.
	 */
	private TopicLvAdapter circleLvAdapter;

	private XListView listView;

	// 圈子类型
	private int type;

	/**
	 * The same list object the adapter shows, so addAll on a TOPIC_LOAD reply makes new items
	 * visible after notifyDataSetChanged.
	 */
	private List<CircleSubjectVo> topicList;

	private LinearLayout lyAllCircle;

	/**
	 * refreshState holds this while a pull refresh or load-more is in flight; onFinished puts
	 * START back.
	 */
	public static final int LOADING = 0;

	// 第一次刷新或者上拉下拉结束
	public static final int START = 1;

	private int refreshState = START;

	private CircleVo circleVo;

	private View mainView;

	/**
	 * These request codes go into each PostEntity and return as status in onReceiveMsg, so they
	 * must stay distinct from one another.
	 */
	private static int GETCIRCLES = 0;

	private static int TOPIC_REFRESH = 1;

	private static int TOPIC_LOAD = 2;

	private static int GETCIRCLEINFO = 3;

	private int circlePageSize = 15;

	private int cirleLastId = 0;

	/**
	 * A reply with fewer topics than this counts as the last page and turns off pull-to-load.
	 */
	private int topicPageSize = 15;

	/**
	 * Id of the last topic received, sent as the lastId cursor on load-more; it is 0 after a
	 * refresh.
	 */
	private int topicLastId = 0;

	/**
	 * Loading dialog opened by goCircleDetail and closed in onFinished.
	 */
	private Dialog dialog;

	@Override
	public View initViews() {
		// Returning the cached view also keeps EventBus registration below from running a second
		// time, which EventBus rejects.
		if (mainView != null) return mainView;
		mainView = View.inflate(mActivity, R.layout.fragment_trade_home_circle, null);
		headView = View.inflate(mActivity, R.layout.trade_home_head, null);

		recyclerView = (RecyclerView) headView.findViewById(R.id.recyclerView);
		// 查看全部圈子
		lyAllCircle = (LinearLayout) headView.findViewById(R.id.ly_all_circle);
		lyAllCircle.setOnClickListener(this);

		listView = (XListView) mainView.findViewById(R.id.lv_topic_list);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		listView.setXListViewListener(this);
		// The header is added here, before onReceiveMsg sets any adapter on the list.
		listView.addHeaderView(headView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header, so the item comes from the list's own adapter rather
				// than topicList; the header row yields null and is ignored.
				CircleSubjectVo circleSubjectVo = (CircleSubjectVo) parent.getAdapter().getItem(position);
				if (circleSubjectVo != null) TopicDetailActivity.startActivity(mActivity, circleSubjectVo.getId());
			}
		});
		refresh();
		EventBus.getDefault().register(this);
		return mainView;
	}

	public void setType(int type) {
		this.type = type;
	}

	// 下拉刷新或创建该页面时
	public void refresh() {
		// With the cursors at 0, the refresh request leaves out lastId and gets the first page.
		cirleLastId = 0;
		topicLastId = 0;
		getCircleList();
		getTopicList(TOPIC_REFRESH);
	}

	public void getCircleList() {
		String url = MyApplication.EXHIBATION_HOST + "/phone/circle/get.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
		requestParams.addBodyParameter("pageSize", circlePageSize + "");
		requestParams.addBodyParameter("tradeLayer", "dzha");
		PostEntity postEntity = new PostEntity(this, GETCIRCLES, CircleListEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);

	}

	/**
	 * TOPIC_REFRESH asks for the first page; any other status sends topicLastId as the cursor,
	 * e.g. lastId=87 if the last topic shown has id 87.
	 */
	public void getTopicList(int status) {
		String url = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/get.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
		requestParams.addBodyParameter("pageSize", topicPageSize + "");
		if (status != TOPIC_REFRESH) {
			requestParams.addBodyParameter("lastId", topicLastId + "");
		}
		requestParams.addBodyParameter("tradeLayer", "dzha");
		PostEntity postEntity = new PostEntity(this, status, TopicListEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);

	}

	/**
	 * 跳转圈子详情
	 * 
	 * @param circle
	 */
	public void goCircleDetail1(Circle circle) {
		Intent intent = new Intent(mActivity, CircleDetailActivity.class);
		intent.putExtra("circleId", circle.getCircleid());
		startActivity(intent);
	}

	/**
	 * 跳转圈子详情
	 * 
	 * @param circleId
	 */
	public void goCircleDetail(int circleId) {

		String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("circleId", circleId + "");
		PostEntity postEntity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
		dialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_all_circle:
			// 查看全部圈子;
			Intent allIntent = new Intent(mActivity, AllCirclesActivity.class);
			startActivity(allIntent);
			break;
		}
	}

	/**
	 * 网络请求回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveMsg(Object t, int status) {
		if (status == GETCIRCLES) {
			CircleListEntity listEntity = (CircleListEntity) t;
			// A new strip adapter is built on each reply; its item objects are cast to Circle when
			// tapped.
			List<CircleVo> list = listEntity.getResInfo().getCircles();
			HomeHeadRcAdapter headRcAdapter = new HomeHeadRcAdapter(mActivity, list);
			headRcAdapter.setOnItemClickListener(new HomeHeadRcAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(int position, Object object) {
					Circle circle = (Circle) object;
					goCircleDetail(circle.getCircleid());
				}
			});
			recyclerView.setAdapter(headRcAdapter);
		}
		if (status == TOPIC_REFRESH) {
			TopicListEntity listEntity = (TopicListEntity) t;
			topicList = listEntity.getResInfo().getCircleSubjects();
			// A null list keeps the previous adapter and pull-load state.
			if (topicList == null) return;
			// A full page enables pull-to-load: 15 topics enable it, while 9 disable it.
			if (topicList.size() < topicPageSize) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			// An empty first page leaves topicLastId at 0.
			if (topicList.size() != 0) topicLastId = topicList.get(topicList.size() - 1).getId();
			circleLvAdapter = new TopicLvAdapter(mActivity, topicList);
			circleLvAdapter.setListView(listView);
			circleLvAdapter.setHasCircleName(true);
			circleLvAdapter.setFragment(this);
			listView.setAdapter(circleLvAdapter);
		}
		if (status == TOPIC_LOAD) {
			TopicListEntity listEntity = (TopicListEntity) t;
			List<CircleSubjectVo> list = listEntity.getResInfo().getCircleSubjects();
			// An empty or null page changes nothing, including the pull-load state.
			if (list == null || list.size() == 0) return;
			if (list.size() < topicPageSize) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			topicLastId = list.get(list.size() - 1).getId();
			topicList.addAll(list);
			if (null != circleLvAdapter) circleLvAdapter.notifyDataSetChanged();
		}
		if (status == GETCIRCLEINFO) {
			ManageCircleEntity circleEntity = (ManageCircleEntity) t;
			// State 0 is success; any other state shows the server's stateInfo.
			if (circleEntity.getState() == 0) {
				ManageCircleEntity.ResInfo resInfo = circleEntity.getResInfo();
				if (resInfo != null) {
					CircleVo circleVo = resInfo.getCircleVo();
					String userRole = resInfo.getSelfRole();
					// A "MEMBER" circle needs a logged-in user who is either the master or already
					// joined; otherwise only a toast is shown.
					if ("MEMBER".equals(circleVo.getVisittype())) {
						if (!MyApplication.instance.isLogin) {
							ToastTools.show(mActivity, "请先登录");
							return;
						} else if (!CircleMemRole.MASTER.equals(userRole) && !circleVo.isIfJoin()) {
							ToastTools.show(mActivity, "私密圈子");
							return;
						}
					}
					Intent intent = new Intent(mActivity, CircleDetailActivity.class);
					intent.putExtra("circleVo", resInfo.getCircleVo());
					intent.putExtra("userRole", userRole);
					startActivity(intent);
				}

			} else {
				ToastTools.show(mActivity, circleEntity.getStateInfo());
			}
		}
	}

	@Override
	public void onRefresh() {
		// Ignored while a request is in flight, so repeated pulls do not post duplicate requests;
		// the EventBus refreshes skip this guard.
		if (refreshState != LOADING) {
			refreshState = LOADING;
			refresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) {
			refreshState = LOADING;
			getTopicList(TOPIC_LOAD);
		}
	}

	/**
	 * 停止刷新
	 */
	@Override
	public void onFinished() {
		// Both indicators are stopped whichever request ended, since one flag covers refresh and
		// load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		refreshState = START;
		LoadingDialogUtils.closeDialog(dialog);
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in initViews.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Handlers run on the main thread because refresh posts requests whose replies update views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDismissCircleEvent(EBMsgEvent.OnCreateOrDismissCircleEvent event) {
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQuitCircleEvent(EBMsgEvent.JoinOrQuitCircleEvent event) {
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFollowOrNotEvent(EBMsgEvent.followOrNotEvent event) {
		refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onchangeCircleInfoEvent(EBMsgEvent.changeCircleInfoEvent event) {
		refresh();
	}
}
