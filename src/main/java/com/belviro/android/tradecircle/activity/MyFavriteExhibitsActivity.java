/*
 * Shows the topics listed under the "我的收藏" (my favourites) title in a pull-to-refresh list,
 * fetched from getCollect.do 15 at a time. initEvent and the XListView callbacks send requests
 * through getTopicData, and each reply comes back to onReceiveMsg tagged REFRESHDATA or
 * LOADINGDATA. The tag decides whether the reply replaces or extends topicList. lastId carries the
 * paging cursor between calls: a refresh clears it, and each reply sets it to the id of the last
 * item held. refreshState becomes LOADING whenever a request goes out and returns to START in
 * onFinished, so only one pull runs at a time.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.entity.myArea.FavoriteTopic;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyFavriteExhibitsActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * The two values of refreshState; LOADING makes onRefresh and onLoadMore ignore gestures until
	 * onFinished resets it.
	 */
	public static final int LOADING = 0;
	public static final int START = 1;
	/**
	 * Request tags passed to PostEntity and received back as the status in onReceiveMsg.
	 */
	private static final int REFRESHDATA = 10;
	private static final int LOADINGDATA = 11;
	// 顶部
	private TextView topText;
	private LinearLayout back;
	private List<CircleSubjectVo> topicList ;
	/**
	 * Paging cursor: the id of the last item shown, or null to ask for the first page.
	 */
	private Integer lastId;

	private TopicLvAdapter myAdapter;

	private XListView mListView;
	
	private int refreshState = START;
	/**
	 * Set to -1 when a page held fewer than 15 items and to 0 otherwise; it only decides whether
	 * pull-to-load stays enabled.
	 */
	private int pageFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_relea_exhibits);
		topicList = new ArrayList<CircleSubjectVo>();
		// 获取控件
		initView();
		initEvent();
	}

	private void initView() {
		topText = (TextView) findViewById(R.id.top_tv);
		topText.setText("我的收藏");
		back = (LinearLayout) findViewById(R.id.ly_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the list's own adapter, and its subject id, not its id, is
				// what the detail screen receives.
				CircleSubjectVo circleSubjectVo = (CircleSubjectVo)parent.getAdapter().getItem(position);
				TopicDetailActivity.startActivity(MyFavriteExhibitsActivity.this, circleSubjectVo.getSubjectId());
			}
		});
	}

	private void initEvent() {
		lastId = null;
		getTopicData(REFRESHDATA);
		// Set after the request is sent, so the first load also blocks pull gestures until
		// onFinished.
		refreshState = LOADING;
	}

	/**
	 * 根据lastId加载帖子
	 */
	private void getTopicData(int statue) {
		// Each call posts pageSize 15, plus lastId when it is set; with lastId null the first page
		// is requested.
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getCollect.do");
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("pageSize", "15");
		if (lastId != null) {
			params.addBodyParameter("lastId", lastId + "");
		}
		PostEntity postEntity = new PostEntity(this, statue, FavoriteTopic.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		if (t != null) {
			switch (status) {
				case REFRESHDATA:
					if (t instanceof FavoriteTopic) {
						FavoriteTopic favorite = (FavoriteTopic) t;
						// State -1 only shows the shared toast, 0 means success, and any other
						// state shows the server's stateInfo text.
						if (-1 == favorite.getState()){
							ToastTools.show(this);
							return;
						}
						if (favorite.getState() == 0) {
							List<CircleSubjectVo> subjects = favorite.getResInfo().getSubjects();
							if (subjects != null) {
								// The reply's own list becomes topicList, and the adapter built
								// below wraps that same object, so later appends reach it.
								topicList = subjects;
								if (!topicList.isEmpty()) {
									lastId = topicList.get(topicList.size() - 1).getId();
								}
								// Fewer than 15 items means no further page: 7 items disable
								// pull-to-load, while exactly 15 keep it on.
								if(topicList.size() < 15){
									pageFlag = -1;
								} else {
									pageFlag = 0;
								}
								if (pageFlag == -1){
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
							}

							if (subjects != null) {
								myAdapter = new TopicLvAdapter(this, topicList);
								mListView.setAdapter(myAdapter);
							}
						} else {
							Toast.makeText(this, favorite.getStateInfo(), Toast.LENGTH_LONG).show();
						}
					}
					break;
				case LOADINGDATA:
					if (t instanceof FavoriteTopic) {
						FavoriteTopic favorite = (FavoriteTopic) t;
						if (-1 == favorite.getState()){
							ToastTools.show(this);
							return;
						}
						if (favorite.getState() == 0) {
							List<CircleSubjectVo> list = favorite.getResInfo().getSubjects();
							if (list != null) {
								if(list.size() < 15){
									pageFlag = -1;
								} else {
									pageFlag = 0;
								}
								if (pageFlag == -1){
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
								// New items join the list the adapter already wraps, so
								// notifyDataSetChanged is enough; an adapter is built only if none
								// exists yet.
								topicList.addAll(list);
								if (!topicList.isEmpty()) {
									// Advances the cursor so the next load-more continues after
									// this page.
									lastId = topicList.get(topicList.size() - 1).getId();
								}
								if(myAdapter!=null){
									myAdapter.notifyDataSetChanged();
								} else {
									myAdapter = new TopicLvAdapter(this, topicList);
									mListView.setAdapter(myAdapter);
								}
							}
						} else {
							Toast.makeText(this, favorite.getStateInfo(), Toast.LENGTH_LONG).show();
						}
					}

					break;
				default:
					break;
			}
		}
	}

	// /////////////////////implements XListViewListener//////////////////////
	@Override
	public void onRefresh() {
		// Clearing lastId first makes the reply start again from the first page and replace the
		// list.
		if (refreshState != LOADING) {
			lastId = null;
			getTopicData(REFRESHDATA);
			refreshState = LOADING;
		}
	}

	@Override
	public void onLoadMore() {
		// lastId is kept, so the request continues after the last item already loaded.
		if (refreshState != LOADING) {
			getTopicData(LOADINGDATA);
			refreshState = LOADING;
		}
	}

	@Override
	public void onFinished() {
		// Stops both pull indicators and resets refreshState so the next gesture can send a
		// request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		refreshState = START;
	}
}
