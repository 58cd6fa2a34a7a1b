/*
 * Shows exhibitions from the newest-items feed (type 2) in a list and opens an exhibition's detail
 * screen on tap. initViews inflates the list and sends the first request, and getNewsList is
 * called only from there in this class. Replies arrive in onReceiveMsg(Object, int), tagged 0 for
 * refresh or 1 for load. Each reply passes through getTopicList, which keeps exhibition entries,
 * switches pull-up loading and records the lastId cursor.
 */
package com.belviro.android.tradecircle.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.tradecircle.activity.ExhibationDetailActivity;
import com.belviro.android.tradecircle.adapter.ExhivationAdapter;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.myArea.MyAreaData;
import com.belviro.android.tradecircle.entity.myArea.NewestVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ExhibitionView implements JsonInterface{

	public static final int START = 1;
	/**
	 * Has the same value 0 as REFRESH, so the first request is answered by the refresh branch.
	 */
	public static final int LOADING = 0;

	private Activity mActivity;
	//当前加载状态
	private int refreshState = START;
	private View view;
	/**
	 * Adapter's backing list: a refresh replaces it, and a load appends to it.
	 */
	private List<Exhibation> exhibationList;
	private ExhivationAdapter myAdapter ;
	/**
	 * Id of the last raw feed entry of the latest page, sent as lastId only by LOAD requests.
	 */
	private int lastId ;
	private List<NewestVo> listVo;
	//显示普通对象的listView
	private MyXListView listView ;

	//加载每页的条数
	private int pageSize = 15 ;

	//对下拉刷新进行标志位设置，避免monRefresh()，loadMore()方法被反复调用。
	private static final int REFRESH = 0;
	private static final int LOAD = 1;
	public ExhibitionView(Activity activity){
		mActivity = activity;
	}

	public View initViews(){
		listVo = new ArrayList<NewestVo>();
		this.view = View.inflate(mActivity, R.layout.fragment_mine_layout, null);
		listView = (MyXListView) view.findViewById(R.id.mNewsListView);
		// The list stays empty until this request's reply builds the adapter.
		getNewsList(LOADING);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Exhibation exhibation = (Exhibation) parent.getAdapter().getItem(position);
				if (exhibation != null) {
					Intent intent = new Intent(mActivity ,ExhibationDetailActivity.class) ;
					// Only the exhibition id and the tapped row position travel in the Intent.
					intent.putExtra("exId", exhibation.getId()) ;
					intent.putExtra("position", position) ;
					mActivity.startActivity(intent);
				}
			}
		});
		return view;
	}

	//获取列表
	private void getNewsList(int refreshMode) {
		//请求新闻列表
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/newest/get.do");
		params.addQueryStringParameter("wd", "xUtils");
		// 20 entries are requested while getTopicList compares the raw count with pageSize 15.
		params.addBodyParameter("pageSize","20");
		params.addBodyParameter("type", "2");
		if (refreshMode == LOAD) {
			params.addBodyParameter("lastId",""+lastId);
		}
		// refreshMode doubles as the request code, choosing the branch in onReceiveMsg.
		PostEntity postEntity = new PostEntity(this, refreshMode, MyAreaData.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}


	@Override
	public void onReceiveMsg(Object entity) {
	}

//解析json值
	private List<Exhibation> getTopicList(Object entity) {
		MyAreaData data = (MyAreaData) entity;
		List<NewestVo> newsList = data.getResInfo().getListNewestVo();
		List<Exhibation> list = new ArrayList<Exhibation>();
		for (NewestVo newestVo : newsList) {
			// Entries without an exhibition are skipped, yet they still count toward the page-size
			// test and set the cursor.
			if (newestVo.getExhibitionVo() != null) {
				list.add(newestVo.getExhibitionVo());
			}
		}
		// Example: 20 entries with 9 exhibitions gives 20 >= 15, so pull-up loading stays
		// switched on.
		if (newsList.size() < pageSize) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		// An empty page keeps the previous lastId. Example: a page ending in id 530 makes the next
		// load send lastId=530.
		if (newsList.size() > 0) {
			lastId = newsList.get(newsList.size() - 1).getId();
		}

		return list;
	}

	
	@Override
	public void onReceiveMsg(Object entity, int requestCode) {
		if (requestCode == REFRESH) {
			exhibationList = getTopicList(entity);
			// Besides the list and activity, the adapter is also given the root view.
			myAdapter = new ExhivationAdapter(exhibationList, mActivity , view);
			listView.setAdapter(myAdapter);
		}
		if (requestCode == LOAD) {
			List<Exhibation> list = getTopicList(entity);
			// Appending to the list the adapter holds lets notifyDataSetChanged show the new rows.
			exhibationList.addAll(list);
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			} else {
				myAdapter = new ExhivationAdapter(exhibationList, mActivity , view);
				listView.setAdapter(myAdapter);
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
		// Called when a request ends: stops both list indicators and marks the state idle.
		listView.stopLoadMore();
		listView.stopRefresh();
		refreshState = START;
	}
}
