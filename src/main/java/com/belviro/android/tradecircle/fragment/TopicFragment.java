/*
 * Lists replies to the user's topics in pages fetched by page number, and can separately mark
 * those reply messages as read. The first page loads when the view is first built. Pull-down
 * refetches page 1; pull-up asks for currentPage + 1, and currentPage advances only when that page
 * arrives. In onReceiveMsg, tags 0 and 1 route page replies and tag 35 routes the read-mark reply.
 * refreshState stops overlapping pulls until onFinished resets it.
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
import com.belviro.android.tradecircle.adapter.MyReplyMesAdapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.MessageReplyReturn;
import com.belviro.android.tradecircle.entity.myArea.MessageReplyVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 *    话题回复的消息
 */
public class TopicFragment extends BaseFragment implements
		XListView.IXListViewListener {

	/**
	 * Static handle to the live instance, set in initViews and cleared in onDestroy only when it
	 * still points here.
	 */
	public static TopicFragment mFragment;
	private View view;
    private XListView mListView;
	public static final int START = 1;
	public static final int LOADING = 0;
	private RedPoint mRedPoint;
	private static final int REFRESH = 0;
	private static final int LOAD = 1;
	
	private int refreshState = START;
	private MyReplyMesAdapter adapter;
	private static final int page_size = 15;
	private List<MessageReplyVo> listReply = new ArrayList<MessageReplyVo>();
	private Integer currentPage = 1;

	@Override
	public View initViews() {

		
		// This is set before the cache check, so every initViews call re-registers this instance;
		// the first page is fetched only when the view is first inflated.
		mFragment = this;

		if (this.view != null) {
			return this.view;
		}
		view = View.inflate(mActivity, R.layout.fragment_topic, null);
        mListView = (XListView) view.findViewById(R.id.msg_reply_listview);
        mListView.setXListViewListener(this);
		getData(currentPage,REFRESH);
		return view;
	}

	public void getData(Integer currentPage,Integer status) {
		String url = "/phone/message/getReply.do";

		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST
				+ url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("currentPage",currentPage+"");
		params.addBodyParameter("pageSize", page_size + "");
		params.addBodyParameter("contendSize", "100");
		PostEntity entity = new PostEntity(this,
				status, MessageReplyReturn.class, params);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * Marks badge type 5 as read; tag 35 brings the reply back to onReceiveMsg.
	 */
	public void RedPoint() {
		String url = "/phone/tipsBadge/setRead.do";

		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST
				+ url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("type", "5");
		PostEntity entity = new PostEntity(this, 35,
				TradeBase.class, params);
		HttpUtils.getInstance().postEntity(entity);
	}


	@Override
	public void onReceiveMsg(Object t, int status) {
		if (35 == status) {
			if (t instanceof TradeBase) {
				TradeBase tradeBase = (TradeBase) t;
				if (tradeBase.getState() == 0) {
					// On success the host activity must implement RedPoint, since it is cast and
					// then told that type 5 is read.
					mRedPoint = (RedPoint) mActivity;
					mRedPoint.setRead(5);
				}else if (1 == tradeBase.getState()){

					Toast.makeText(mActivity, tradeBase.getStateInfo(), Toast.LENGTH_LONG).show();
				}else {
					ToastTools.show(mActivity);
				}
				return;
			}
		}
		MessageReplyReturn messageReplyReturn = (MessageReplyReturn) t;
		// States 1, 3 and 4 show the server's message, 0 is success, and any other state shows a
		// generic toast.
		if (1==messageReplyReturn.getState()||3==messageReplyReturn.getState()||4==messageReplyReturn.getState()){

			ToastTools.show(mActivity,messageReplyReturn.getStateInfo());
		}else if (messageReplyReturn.getState() == 0) {
			List<MessageReplyVo> serverList = messageReplyReturn.getResInfo()
					.getListReply();
			// Fewer than 15 replies means there is no further page, so load-more is switched off.
			if (serverList.size() < page_size) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}

			if (status == REFRESH) {
			 refreshProcessList(messageReplyReturn.getResInfo()
		     .getListReply());	 
			}

			if (status == LOAD) {
				// Example: with currentPage 1 the load asked for page 2, and only now does
				// currentPage become 2, so a load that fails leaves it unchanged.
				currentPage=currentPage+1;
				loadProcessList(messageReplyReturn.getResInfo()
					.getListReply());
			}
		}else {
			ToastTools.show(mActivity);
		}

	}
	
	private void refreshProcessList(List<MessageReplyVo> listReply) {
		// The server's list itself becomes the backing list, so later loads append to it.
		this.listReply = listReply;
		adapter = new MyReplyMesAdapter(mActivity, this.listReply);
		mListView.setAdapter(adapter);
	}
	
	private void loadProcessList(List<MessageReplyVo> listReply) {
		this.listReply.addAll(listReply);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			// With no adapter yet, the new page alone becomes the list and gets a fresh adapter.
			refreshProcessList(listReply);
		}
	}
	
	
	private void refresh() {
		currentPage=1;
		getData(currentPage,REFRESH);
	}
	
	@Override
	public void onRefresh() {
		if (refreshState != LOADING) {
			refreshState = LOADING;
			refresh();
		}		
	}

	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) {
			refreshState = LOADING;
			// The next page is requested; the page number advances once it arrives.
			getData(currentPage+1,LOAD);
		}
	}

	@Override
	public void onFinished() {
		// Clears both indicators and returns refreshState to START, so the next pull can send a
		// request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		refreshState = START;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFragment == this) {
			mFragment = null;
		}
	}

}
