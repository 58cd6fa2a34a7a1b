/*
 * Shows a paged list of entries from getBefollow.do in a pull-to-refresh XListView. initViews
 * builds the list and calls lazyLoad, which fetches the first page once the fragment is prepared
 * and visible. Pull-to-refresh and load-more call getData with REFRESHDATA or LOADINGDATA, and
 * onReceiveMsg switches on that same status: a refresh replaces the held list and adapter, and a
 * load-more appends to them. refreshState drops further pulls until onFinished resets it, and a
 * page shorter than 15 turns load-more off.
 */
package com.belviro.android.tradecircle.fragment;

import android.view.View;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.FollowAdapter;
import com.belviro.android.tradecircle.entity.myArea.Follow;
import com.belviro.android.tradecircle.entity.myArea.FollowPeple;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class FollowedFragment extends BaseFragment implements
		XListView.IXListViewListener{
	private XListView mListView;

	public static final int START = 1;
	public static final int LOADING = 0;
	/**
	 * START means idle. LOADING is set when a pull sends a request and is cleared only in
	 * onFinished.
	 */
	private int refreshState = START;
	/**
	 * Holds -1 after a page shorter than 15 and 0 otherwise; it only decides whether load-more
	 * stays enabled.
	 */
	private int pageFlag=0;

	private List<FollowPeple> follows;
	private FollowAdapter adapter;
	
	private View view;
	private  boolean isPrepared;
	/**
	 * Set on the first non-null response, whatever its state, after which lazyLoad stops fetching.
	 */
	private  boolean mHasLoadedOnce;
	public static FollowedFragment mFragment;
	/**
	 * Request kinds given to PostEntity and matched by the switch in onReceiveMsg.
	 */
	private static final int REFRESHDATA = 10;
	private static final int LOADINGDATA = 11;
	@Override
	public View initViews() {
		mFragment = this;
		view = View.inflate(mActivity,R.layout.fragment_favorited, null);
		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setXListViewListener(this);
		// Marking the fragment prepared before lazyLoad lets the first fetch run now if it is
		// already visible; a later lazyLoad call then finds the list ready.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * statue is REFRESHDATA or LOADINGDATA. A load-more with no held entries sends no lastId, so
	 * its request carries the same parameters as a refresh.
	 */
	public void getData(int statue) {
		// 使用XUtils获取网络数据
		RequestParams rp = new RequestParams(MyApplication.EXHIBATION_HOST+"/phone/followPeple/getBefollow.do");
		rp.addQueryStringParameter("wd", "xUtils");
		// Page size 15 must match the 15 used in onReceiveMsg.
		rp.addBodyParameter("pageSize", "15");
		// loading more: continue after the last held entry
		if(statue==LOADINGDATA&&follows!=null&&!follows.isEmpty()){
			rp.addBodyParameter("lastId", follows.get(follows.size()-1).getId() + "");

		}
		PostEntity postEntity = new PostEntity(FollowedFragment.this, statue,Follow.class, rp);
		HttpUtils.getInstance().postEntity(postEntity);
		
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible||mHasLoadedOnce) {
			return;
		}
		getData(REFRESHDATA);
	}

	@Override
	public void onReceiveMsg(Object t,int status) {
		if(t!=null){
			mHasLoadedOnce = true;//成功获取一次
			switch (status) {
			case REFRESHDATA:
				if (t instanceof Follow) {
					Follow follow = (Follow) t;
					// State -1 shows ToastTools' message, 0 is success, and any other state shows
					// the response's stateInfo.
					if(-1==follow.getState()){
						ToastTools.show(mActivity);
					}else if(follow.getState()==0){//正常
						follows=follow.getResInfo().getFollows();
						if(follows!=null){
							// Example: a page of 15 entries leaves pageFlag at 0 and load-more on,
							// while a page of 9 sets it to -1 and turns load-more off.
							if (follows.size()<15) {
								pageFlag=-1;
							} else {
								pageFlag=0;
							}
							if(pageFlag==-1){
								mListView.setPullLoadEnable(false);
							}else {
								mListView.setPullLoadEnable(true);
							}
							
							if(follows!=null){
								// A new adapter over the new list replaces the old one, which
								// drops any appended pages. This fragment passes 1 here where
								// FollowingFragment passes 0.
								adapter = new FollowAdapter(mActivity, follows, 1);
								mListView.setAdapter(adapter);
							}
						}
					}else{//有错误
						Toast.makeText(mActivity, follow.getStateInfo(), Toast.LENGTH_LONG).show();
					}
				}

				break;
				
			case LOADINGDATA:
				if (t instanceof Follow) {
					Follow follow = (Follow) t;
					if(-1==follow.getState()){
						ToastTools.show(mActivity);
					}else if(follow.getState()==0){//正常
						List<FollowPeple> list = follow.getResInfo().getFollows();
						if(list!=null){
							if (list.size()<15) {
								pageFlag=-1;
							} else {
								pageFlag=0;
							}
							if(pageFlag==-1){
								mListView.setPullLoadEnable(false);
							}else {
								mListView.setPullLoadEnable(true);
							}
							// If no refresh has filled the list, adapter is cleared so that one is
							// built over the new list below instead of being notified.
							if(follows==null){
								follows = new ArrayList<FollowPeple>();
								adapter = null;
							}
							// Load-more appends to the held list and updates the adapter over it.
							follows.addAll(list);
							if(follows!=null&&!follows.isEmpty()){
								if(adapter==null){
									adapter = new FollowAdapter(mActivity, follows, 1);
									mListView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}
						}
					}else{//有错误
						Toast.makeText(mActivity, follow.getStateInfo(), Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	
	}

	@Override
	public void onRefresh() {
		// While a request from a pull is in flight, a second pull is dropped until onFinished
		// runs.
		if (refreshState != LOADING) {
			getData(REFRESHDATA);
			refreshState = LOADING;
		}
	}

	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) {
			getData(LOADINGDATA);
			refreshState = LOADING;
		}
		
		
	}

	@Override
	public void onFinished() {
		// Stops both indicators whichever request ended, then reopens the guard in onRefresh and
		// onLoadMore.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		refreshState = START;
	}

}
