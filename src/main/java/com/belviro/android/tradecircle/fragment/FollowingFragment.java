/*
 * Shows a paged list of entries from getfollow.do in a pull-to-refresh XListView, with
 * FollowAdapter built in mode 0. The first page is fetched by lazyLoad only after initViews has
 * prepared the list and the fragment is visible. Later pages come from pulls: onRefresh and
 * onLoadMore call getData with a status constant, and onReceiveMsg uses that constant to either
 * replace or extend the held follows list. A pull is ignored while refreshState is LOADING, and
 * onFinished stops the list indicators and clears that state.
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

public class FollowingFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private XListView mlistView;

	public static final int START = 1;
	public static final int LOADING = 0;
	/**
	 * Guards against overlapping pulls. It becomes LOADING when onRefresh or onLoadMore sends a
	 * request and returns to START in onFinished.
	 */
	private int refreshState = START;
	/**
	 * Becomes -1 when a page returns fewer than 15 entries and 0 otherwise; it is read only to
	 * toggle load-more.
	 */
	private int pageFlag = 0;
	private List<FollowPeple> follows;
	private FollowAdapter adapter;

	private boolean isPrepared;
	/**
	 * Set by any non-null response, even one with an error state, so lazyLoad then makes no
	 * further request.
	 */
	private boolean mHasLoadedOnce;


	public static FollowingFragment mFragment;

	private View view;
	/**
	 * These two values tag each request and select the branch in onReceiveMsg.
	 */
	private static final int REFRESHDATA = 10;
	private static final int LOADINGDATA = 11;

	@Override
	public View initViews() {
		mFragment = this;
		view = View.inflate(mActivity, R.layout.fragment_favoriting, null);

		mlistView = (XListView) view.findViewById(R.id.listview);
		mlistView.setPullLoadEnable(true);
		mlistView.setPullRefreshEnable(true);
		mlistView.setXListViewListener(this);
		// isPrepared must be true before lazyLoad, because lazyLoad returns early until the list
		// view exists.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * lastId is added only for a load-more with a non-empty list, so paging continues from the id
	 * of the final held entry.
	 */
	public void getData(int statue) {
		// 使用XUtils获取网络数据
		RequestParams rp = new RequestParams(MyApplication.EXHIBATION_HOST
				+ "/phone/followPeple/getfollow.do");
		rp.addQueryStringParameter("wd", "xUtils");
		// Page size 15 must agree with the 15 in onReceiveMsg.
		rp.addBodyParameter("pageSize", "15");
		// load-more: continue after the last entry held
		if (statue == LOADINGDATA && follows != null && !follows.isEmpty()) {
			rp.addBodyParameter("lastId", follows.get(follows.size() - 1).getId() + "");

		}
		PostEntity postEntity = new PostEntity(FollowingFragment.this, statue,
				Follow.class, rp);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	protected void lazyLoad() {
		// Returns early unless the view is built and visible and no response has arrived yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		getData(REFRESHDATA);
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		if (t != null) {
			mHasLoadedOnce = true;// 成功获取一次
			switch (status) {
			case REFRESHDATA:
				if (t instanceof Follow) {
					Follow follow = (Follow) t;
					// Three outcomes: -1 shows ToastTools' message, 0 fills the list, and any
					// other state toasts stateInfo.
					if (-1 == follow.getState()) {
						ToastTools.show(mActivity);
					} else if (follow.getState() == 0) {// 正常
						follows = follow.getResInfo().getFollows();

						if (follows != null) {
							// Example: 20 entries set pageFlag to 0 and keep load-more enabled,
							// while 4 entries set -1 and hide it.
							if (follows.size() < 15) {
								pageFlag = -1;
							} else {
								pageFlag = 0;
							}
							if (pageFlag == -1) {
								mlistView.setPullLoadEnable(false);
							} else {
								mlistView.setPullLoadEnable(true);
							}

							// Each refresh binds a new adapter to the replaced list, so earlier
							// appended pages are no longer shown.
							if (follows != null) {
								adapter = new FollowAdapter(mActivity, follows,
										0);
								mlistView.setAdapter(adapter);
							}
						}
					} else {// 有错误
						Toast.makeText(mActivity, follow.getStateInfo(),
								Toast.LENGTH_LONG).show();
					}
				}

				break;

			case LOADINGDATA:
				if (t instanceof Follow) {
					Follow follow = (Follow) t;
					if (-1 == follow.getState()) {
						ToastTools.show(mActivity);
					} else if (follow.getState() == 0) {// 正常
						List<FollowPeple> list = follow.getResInfo()
								.getFollows();
						if (list != null) {
							// The same rule of 15 applies to each appended page: a short page
							// means there are no more to load.
							if (list.size() < 15) {
								pageFlag = -1;
							} else {
								pageFlag = 0;
							}
							if (pageFlag == -1) {
								mlistView.setPullLoadEnable(false);
							} else {
								mlistView.setPullLoadEnable(true);
							}
							// With no list yet, a new one is made and the adapter reset, so the
							// branch below creates and binds an adapter rather than notifying a
							// stale one.
							if (follows == null) {
								follows = new ArrayList<FollowPeple>();
								adapter = null;
							}
							// Load-more appends to the held list, creating it first if no refresh
							// has filled it, then updates the adapter.
							follows.addAll(list);
							if (follows != null && !follows.isEmpty()) {
								if (adapter == null) {
									adapter = new FollowAdapter(mActivity, follows,
											0);
									mlistView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
							
						}
					} else {// 有错误
						Toast.makeText(mActivity, follow.getStateInfo(),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}

	}

	@Override
	public void onRefresh() {
		// Only an idle state lets a refresh start; otherwise the pull is dropped.
		if (refreshState != LOADING) {
			getData(REFRESHDATA);
			refreshState = LOADING;
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more follows the same guard, so it cannot start while a refresh is outstanding.
		if (refreshState != LOADING) {
			getData(LOADINGDATA);
			refreshState = LOADING;
		}

	}

	@Override
	public void onFinished() {
		// Both indicators are stopped because this callback does not say which request finished;
		// resetting to START lets the next pull through.
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
		refreshState = START;
	}

}
