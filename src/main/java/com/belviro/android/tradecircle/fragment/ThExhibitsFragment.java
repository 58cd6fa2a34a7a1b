/*
 * Shows the user's exhibitions of one type in a pull-to-refresh list, and lets each row follow or
 * unfollow its exhibition. getList stores the type and asks for the first page. Every request
 * passes a status number that comes back to onReceiveMsg as the tag that routes the reply. Later
 * pages are keyed by lastId, the id of the last row received, not by a page number. attention
 * keeps the tapped exhibition so that the follow reply can update it.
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
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.ExhibationDetailActivity;
import com.belviro.android.tradecircle.adapter.ExhivationAdapter;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.OthersExhibits;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的参展
 **/

public class ThExhibitsFragment extends BaseFragment implements
		XListView.IXListViewListener, ExhivationAdapter.AttentionExhabationInterface {

	private XListView mNewsListView;
	private View view;
	private List<Exhibation> list;
	private ExhivationAdapter myAdapter;
	private int refreshState = START;
	public static final int LOADING = 0;
	public static final int START = 1;
	private int pageFlag = 0;
	/**
	 * Request tags 10 and 11 differ from the follow tags 1 and 5, so onReceiveMsg can tell every
	 * reply apart.
	 */
	private static final int REFRESHDATA = 10;
	private static final int LOADINGDATA = 11;

	private String type;
	public static ThExhibitsFragment mFragment;

	private static final int STATUS_ATTENTION_EXHIABATION = 1;
	private static final int STATUS_CANCLE_ATTENTION_EXHIABATION = 5;
	private String attentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/addExhibitionFollow.do";
	private String cancleAttentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/cancelExhibitionFollow.do";
	private Exhibation attentionExhibation;
	private int pageSize=15;
	/**
	 * Id of the last exhibition in the most recent non-empty page, sent as lastExId to fetch the
	 * next page.
	 */
	private int lastId;

	@Override
	public View initViews() {

		// A cached view is returned as is, so the list, the listener and mFragment are set up only
		// once per fragment instance.
		if (view != null) {
			return view;
		}
		view = View.inflate(mActivity, R.layout.fragment_circle, null);
		mFragment = this;
		list = new ArrayList<Exhibation>();

		mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setXListViewListener(this);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Exhibation exhibation = (Exhibation) parent.getAdapter().getItem(position);
				if (exhibation != null) {
					Intent intent = new Intent(mActivity, ExhibationDetailActivity.class);
					// The detail screen gets the exhibition id and the clicked position; rows
					// whose item is null open nothing.
					intent.putExtra("exId", exhibation.getId());
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});

		return view;
	}

	public void getData(int statue) {
		String url = "/phone/exhibition/getMyExhibition.do";
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("pageSize", pageSize+"");
		// Only a load-more request (tag 11) carries the cursor, so a refresh starts from the top.
		if (11==statue){
			params.addBodyParameter("lastExId", lastId + "");
		}
		params.addBodyParameter("type", type);
		PostEntity postEntity = new PostEntity(this, statue, OthersExhibits.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	public void getList(String type) {
		this.type = type;
		getData(REFRESHDATA);
	}

	private List<Exhibation> getExhiList(Object t) {
		OthersExhibits mExhibits = (OthersExhibits) t;
		List<Exhibation> list = mExhibits.getResInfo().getExhibitionVos();
		// With no list in the reply, an empty one is returned and the load-more setting is left as
		// it was.
		if (list == null) {
			list = new ArrayList<Exhibation>();
		} else {
			// A short page means there is no more: with pageSize 15, a page of 9 turns load-more
			// off, while a full page of 15 keeps it on.
			if (list.size() < pageSize) {
				mNewsListView.setPullLoadEnable(false);
			} else {
				mNewsListView.setPullLoadEnable(true);
			}
			if (list.size()>0){
				lastId = list.get(list.size() - 1).getId();
			}
		}
		return list;
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		if (t == null){
			return;
		}
		switch (status) {
		case REFRESHDATA:
			list = getExhiList(t);
			myAdapter = new ExhivationAdapter(list, mActivity, mNewsListView);
			myAdapter.setAttentionExhabationInterface(this);
			mNewsListView.setAdapter(myAdapter);
			break;
		case LOADINGDATA:
			List<Exhibation> newList = getExhiList(t);
			// Appends to the list the adapter already holds, so notifying it is enough; the else
			// branch covers a load-more reply that comes before any adapter was built.
			list.addAll(newList);
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			} else {
				myAdapter = new ExhivationAdapter(list, mActivity, mNewsListView);
				myAdapter.setAttentionExhabationInterface(this);
				mNewsListView.setAdapter(myAdapter);
			}
			break;
		// The reply is applied to the exhibition saved in attention(), even if the list changed
		// meanwhile. A second tap before the reply arrives overwrites it.
		case STATUS_ATTENTION_EXHIABATION:
			TradeBase attentApply = (TradeBase) t;
			// State 0 is success and state 1 shows the server's message; any other state changes
			// nothing.
			if (attentApply.getState() == 0) {
				attentionExhibation.setFollow(true);
				myAdapter.notifyDataSetChanged();
			}else if (1 == attentApply.getState()){
				ToastTools.show(mActivity,attentApply.getStateInfo());
			}
			break;
		case STATUS_CANCLE_ATTENTION_EXHIABATION:
			TradeBase cancleAttentApply = (TradeBase) t;
			if (cancleAttentApply.getState() == 0) {
				attentionExhibation.setFollow(false);
				// After a successful unfollow, the exhibition is taken out of the shown list as
				// well as marked unfollowed.
				list.remove(attentionExhibation);
				myAdapter.notifyDataSetChanged();
				Toast.makeText(ThExhibitsFragment.this.mActivity, "取消关注成功", Toast.LENGTH_LONG).show();
			}else if (1 == cancleAttentApply.getState()){
				ToastTools.show(mActivity,cancleAttentApply.getStateInfo());
			}
			break;
		}
	}

	@Override
	public void onRefresh() {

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

		// Stops both list indicators and sets refreshState back to START, so the next pull may
		// send a request.
		mNewsListView.stopRefresh();
		mNewsListView.stopLoadMore();
		refreshState = START;
	}

	@Override
	public void attention(Exhibation exhibation, int position) {
		attentionExhibation = exhibation;
		// The current follow flag picks the call: a followed exhibition is unfollowed (tag 5), and
		// any other is followed (tag 1).
		if (exhibation.isFollow()) {
			RequestParams params = new RequestParams(cancleAttentionUrl);
			params.addBodyParameter("exId", exhibation.getId() + "");
			getDataFromServer(params, STATUS_CANCLE_ATTENTION_EXHIABATION, TradeBase.class);
		} else {
			RequestParams params = new RequestParams(attentionUrl);
			params.addBodyParameter("exId", exhibation.getId() + "");
			getDataFromServer(params, STATUS_ATTENTION_EXHIABATION, TradeBase.class);
		}

	}

	private void getDataFromServer(RequestParams params, int status, Class classObj) {
		// Follow calls use an 8000 ms connect timeout and up to 5 retries, and go through
		// newPostEntity rather than postEntity.
		params.setConnectTimeout(8000);
		params.setMaxRetryCount(5);
		PostEntity entity = new PostEntity(ThExhibitsFragment.this, status, classObj, params);
		HttpUtils.getInstance().newPostEntity(entity);
	}
}
