package com.belviro.android.tradecircle.activity;

import android.content.Intent;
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
import com.belviro.android.tradecircle.entity.myArea.OthersTopic;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyReleaExhibitsActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * The two values of refreshState; while it is LOADING, pull gestures send nothing.
	 */
	public static final int LOADING = 0;
	public static final int START = 1;
	/**
	 * Request tags echoed back as the status of onReceiveMsg.
	 */
	private static final int REFRESHDATA = 10;
	private static final int LOADINGDATA = 11;
	// 顶部
	private TextView topText;
	private LinearLayout back;



	private List<CircleSubjectVo> topicList ;
	private TopicLvAdapter myAdapter;

	private XListView mListView;
	
	private int refreshState = START;
	/**
	 * Set to -1 when a page held fewer than 15 items, which turns pull-to-load off.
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
		topText.setText("我发布的话题");
		back = (LinearLayout) findViewById(R.id.ly_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (XListView) findViewById(R.id.listview);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CircleSubjectVo circleSubjectVo = (CircleSubjectVo)parent.getAdapter().getItem(position);
				// Unlike the favourites list, the item's own id is passed to the detail screen.
				TopicDetailActivity.startActivity(MyReleaExhibitsActivity.this, circleSubjectVo.getId());
			}
		});
	}

	private void initEvent() {
		getTopicData(REFRESHDATA);
		// Set after sending so pulls are ignored until the first reply finishes.
		refreshState = LOADING;
	}

	private void getTopicData(int statue) {
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getMy.do");
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("pageSize", "15");
		// Only a load-more sends lastId; a refresh always requests the first page.
		if (statue == LOADINGDATA){
			if(topicList != null && !topicList.isEmpty() ) {
				// The cursor is the id of the last item held; with an empty or null list no lastId
				// is sent and the first page comes back.
				Integer lastId = topicList.get(topicList.size() - 1).getId();
				params.addBodyParameter("lastId", lastId+"");
			}
		}
		PostEntity postEntity = new PostEntity(this, statue, OthersTopic.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the first page when request code 1 returns RESULT_OK.
		if(requestCode == 1 && resultCode == RESULT_OK){
			getTopicData(REFRESHDATA);
		}
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		if (t != null) {
			switch (status) {
				case REFRESHDATA:
					if (t instanceof OthersTopic) {
						OthersTopic topic = (OthersTopic) t;
						if (-1 == topic.getState()){
							ToastTools.show(this);
							return;
						}
						if (topic.getState() == 0){
							// A refresh replaces topicList with the reply's list, which may be
							// null; the load-more branch then starts a new list.
							topicList = topic.getResInfo().getCircleSubjects();
							if (topicList != null) {
								// Exactly 15 items keeps pull-to-load on; 14 or fewer turns it
								// off.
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

							if (topicList != null) {
								myAdapter = new TopicLvAdapter(this, topicList);
								// Operate mode 2 is set on every adapter this screen builds, in
								// both branches.
								myAdapter.setOperate(2);
								mListView.setAdapter(myAdapter);
							}
						} else {
							Toast.makeText(this, topic.getStateInfo(), Toast.LENGTH_LONG).show();
						}
					}

					break;
				case LOADINGDATA:
					if (t instanceof OthersTopic) {
						OthersTopic topic = (OthersTopic) t;
						if (-1 == topic.getState()){
							ToastTools.show(this);
							return;
						}
						if (topic.getState() == 0){
							List<CircleSubjectVo> list = topic.getResInfo().getCircleSubjects();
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
								// A null list after a refresh gets a fresh list, and the old
								// adapter is dropped so one is built around the new object.
								if (topicList == null) {
									topicList = new ArrayList<CircleSubjectVo>();
									myAdapter = null;
								}
								topicList.addAll(list);

								if (topicList != null) {
									// An existing adapter already wraps topicList, so notifying it
									// shows the appended items.
									if (myAdapter == null){
										myAdapter = new TopicLvAdapter(this, topicList);
										myAdapter.setOperate(2);
										mListView.setAdapter(myAdapter);
									} else {
										myAdapter.notifyDataSetChanged();
									}
								}
							}
						} else {
							Toast.makeText(this, topic.getStateInfo(), Toast.LENGTH_LONG).show();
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
		// A refresh needs no reset here because the cursor comes from topicList only on load-more.
		if (refreshState != LOADING) {
			getTopicData(REFRESHDATA);
			refreshState = LOADING;
		}
	}

	@Override
	public void onLoadMore() {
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
