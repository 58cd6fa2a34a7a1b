/*
 * Shows topics taken from the newest-message feed in a pull-to-refresh list and opens a topic's
 * detail page when a row is tapped. Paging follows the same path as the circle list: getNewsList
 * posts the request, onReceiveMsg receives the reply under the same status code, and getCircleList
 * extracts topics while moving lastId and the load-more switch. The badge reply uses status 12. It
 * marks the badge read only when the state is 0 and the message equals "操作成功". refreshState holds
 * back a second list request until onFinished resets it.
 */
package com.belviro.android.tradecircle.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.tradecircle.activity.TopicDetailActivity;
import com.belviro.android.tradecircle.adapter.TopicLvAdapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.entity.myArea.MyAreaData;
import com.belviro.android.tradecircle.entity.myArea.NewestVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/****
 * 消息页面的话题页面
 **/
public class MineTopicFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private static final int LOADINGDATA = 11;
	private static final int REFRESHDATA = 10;

	public static final int LOADING = 0;
	public static final int START = 1;
	private View view;
	private XListView mNewsListView;
	private int refreshState = START;// XListView刷新状态
	private int pageFlag = 0;
	private int pageSize = 15;// 每页显示的数据条数
	/**
	 * Id of the last raw feed entry of the latest page, starting at 0; only load-more requests
	 * send it.
	 */
	private int lastId;// 加载更多时使用，取自最后一条消息
	private List<NewestVo> listVo;
	/**
	 * Rows of the current list; a refresh replaces it and a load-more appends to it.
	 */
	private List<CircleSubjectVo> volist;
	private TopicLvAdapter myAdapter;// 话题列表适配器
	private RedPoint mRedPoint;

	@Override
	public View initViews() {
		listVo = new ArrayList<>();
		view = View.inflate(mActivity, R.layout.fragment_mine_topic, null);
		mNewsListView = (XListView) view.findViewById(R.id.mNewsListView);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setXListViewListener(this);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CircleSubjectVo circleSubjectVo = (CircleSubjectVo) parent
						.getAdapter().getItem(position);
				// Only the topic id is handed to TopicDetailActivity's start helper.
				TopicDetailActivity.startActivity(mActivity,
						circleSubjectVo.getId().intValue());
			}

		});
		getNewsList(REFRESHDATA);
		return view;
	}

	/**
	 * 请求话题类型的最新消息
	 * 
	 * @param statue
	 *            REFRESHDATA:刷新数据 LOADINGDATA:加载更多
	 */
	private void getNewsList(int statue) {
		final String STORENEWS_URL = MyApplication.EXHIBATION_HOST
				+ "/phone/newest/get.do";
		RequestParams rp = new RequestParams(STORENEWS_URL);
		rp.addQueryStringParameter("wd", "xUtils");
		// The literal 15 matches pageSize, which getCircleList compares against, so both must
		// change together.
		rp.addBodyParameter("pageSize", "15");
		rp.addBodyParameter("type", "1");
		// A refresh sends no cursor, so the server returns the first page.
		if (statue == LOADINGDATA) {
			rp.addBodyParameter("lastId", "" + lastId);
		}

		PostEntity entity = new PostEntity(this, statue,
				MyAreaData.class, rp);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * 根据xutils中的异步回调函数恢复的信息，转换为List<CircleSubjectVo>
	 * 
	 * @param t
	 *            需要的话题信息在返回值内的包装类，也就是com.belviro.android.tradecircle.entity.myArea.MyAreaData
	 */
	private List<CircleSubjectVo> getCircleList(Object t) {
		MyAreaData vo = (MyAreaData) t;
		List<NewestVo> newsListVo = vo.getResInfo().getListNewestVo();
		List<CircleSubjectVo> volist;
		// A null feed list gives no rows and leaves the load-more switch and lastId unchanged.
		if (newsListVo == null) {
			volist = new ArrayList<CircleSubjectVo>();
		} else {
			volist = new ArrayList<CircleSubjectVo>();
			for (NewestVo newestVo : newsListVo) {
				if (newestVo.getCircleSubjectVo() != null) {
					volist.add(newestVo.getCircleSubjectVo());
				}
			}
			// Raw entries are counted, not topics: 15 entries holding 12 topics still keep
			// load-more on.
			if (newsListVo.size() < pageSize) {
				mNewsListView.setPullLoadEnable(false);
			} else {
				mNewsListView.setPullLoadEnable(true);
			}
			if (newsListVo.size() > 0) {
				// Example: a page ending with entry id 402 makes the next load-more send
				// lastId=402; an empty page keeps the old cursor.
				lastId = newsListVo.get(newsListVo.size() - 1).getId();
			}
		}

		return volist;
	}

	/**
	 * 用户进入此页面后发送请求把小红点去掉
	 */
	public void RedPoint() {
		final String RED_URL = MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/setRead.do";
		RequestParams requestParams = new RequestParams(RED_URL);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("type", 0 + "");
		// This uses status 12, not the 35 of the sibling fragments, and onReceiveMsg matches it
		// under case 12.
		PostEntity entity = new PostEntity(this, 12, TradeBase.class, requestParams);
		HttpUtils.getInstance().postEntity(entity);
	}


	@Override
	public void onReceiveMsg(Object t, int status) {
		if (t != null) {
			switch (status) {
			case REFRESHDATA:
				volist = getCircleList(t);
				myAdapter = new TopicLvAdapter(mActivity, volist);
				// The load-more branch repeats these settings, so an adapter built there behaves
				// the same as one built here.
				myAdapter.setHasCircleName(true);
				myAdapter.setListView(mNewsListView);
				mNewsListView.setAdapter(myAdapter);
				break;
			case LOADINGDATA:
				List<CircleSubjectVo> list = getCircleList(t);
				// Appending starts a new list when no earlier refresh has filled volist.
				if (volist == null) {
					volist = new ArrayList<CircleSubjectVo>();
				}
				volist.addAll(list);
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				} else {
					myAdapter = new TopicLvAdapter(mActivity, volist);
					myAdapter.setHasCircleName(true);
					myAdapter.setListView(mNewsListView);
					mNewsListView.setAdapter(myAdapter);
				}
				break;
			case 12:
				//12是小红点接口的返回
				TradeBase base =(TradeBase)t; 
				if(base.getState()==0){
					String str =base.getStateInfo();
					// Both the state and the exact message text must match; state 0 with any other
					// text leaves the badge as it is.
					if("操作成功".equals(str)){
						mRedPoint=(RedPoint) mActivity;
					
						mRedPoint.setRead(0);
					}
					
				}else{
					// Any state other than 0 shows the server's message as a long toast.
					Toast.makeText(mActivity,base.getStateInfo(),Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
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
		mNewsListView.stopRefresh();
		mNewsListView.stopLoadMore();
		// No dialog is closed here, because this fragment opens none.
		refreshState = START;
	}

}
