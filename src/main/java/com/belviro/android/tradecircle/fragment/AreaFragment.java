/*
 * Shows a pull-to-refresh list of MessageCircle items, fetched page by page, and sends
 * circle-member actions, a mark-as-read request and a circle-detail lookup. Each request is
 * wrapped in a PostEntity tagged with a status code and posted through HttpUtils. onReceiveMsg
 * dispatches each reply on that code: REFRESHDATA replaces the list, and LOADINGDATA appends to it
 * and advances currentPage. A page of fewer than 15 items turns pull-to-load off. refreshState
 * keeps a refresh and a load-more from overlapping, and onFinished reopens it.
 */
package com.belviro.android.tradecircle.fragment;

import android.app.Dialog;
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
import com.belviro.android.tradecircle.activity.CircleDetailActivity;
import com.belviro.android.tradecircle.adapter.AreaMessAdapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.AreaMessage;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.entity.myArea.MessageCircle;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AreaFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Set in initViews so other code can reach the live fragment. onDestroy clears it only while
	 * it still points to this instance, so destroying an older fragment leaves a newer one
	 * reachable.
	 */
	public static AreaFragment mFragment;
	private List<MessageCircle> listCircle;
	private AreaMessAdapter adapter;
	private Dialog dialog;
	/**
	 * LOADING and START are the two values of refreshState. GETCIRCLEINFO is a status code that
	 * onReceiveMsg tells apart from 10, 11 and 31 to 35.
	 */
	public static final int LOADING = 0;
	public static final int START = 1;// 刷新状态可点击
	public static final int GETCIRCLEINFO = 2;//圈子详情
	private XListView mListView;
	private View view;
	/**
	 * These status codes tag the paging requests, and getNewsData also uses them to pick which
	 * page to ask for.
	 */
	private static final int LOADINGDATA = 11;
	private static final int REFRESHDATA = 10;
	private int refreshState = START;
	private RedPoint mRedPoint;
	/**
	 * Set to -1 when a reply holds fewer than 15 items, meaning the last page is reached, and to 0
	 * otherwise. It only decides whether pull-to-load stays enabled.
	 */
	private int pageFlag = 0;
	/**
	 * Last page loaded successfully. Refreshes reset it to 1 before asking, and load-more asks for
	 * currentPage + 1.
	 */
	private Integer currentPage=1;
	/**
	 * Set by getData and sent with every list request, including the refreshes started by
	 * onRefresh and callbackResult.
	 */
	private int type;

	@Override
	public View initViews() {
		mFragment = this;
		view = View.inflate(mActivity, R.layout.fragment_area, null);
		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MessageCircle item = (MessageCircle) parent
						.getAdapter().getItem(position);

				if(item!=null){
					goCircleDetail(item.getCircleid());
				}
			}
		});
		// Starts empty so a load-more before the first reply finds a list. The REFRESHDATA reply
		// to getData(3) then replaces it.
		listCircle = new ArrayList<MessageCircle>();
		getData(3);
		return view;
	}

	/**
	 * 去圈子详情页面
	 * @param circleId
	 */
	public void goCircleDetail(int circleId) {
		String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("circleId",circleId + "");
		// The reply returns to onReceiveMsg with status GETCIRCLEINFO, parsed as
		// ManageCircleEntity.
		PostEntity entity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, params);
		HttpUtils.getInstance().postEntity(entity);
	}

	private void getNewsData(int statue) {
		String url = MyApplication.EXHIBATION_HOST
				+ "/phone/message/getCircle.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		// Load-more asks for the next page without changing currentPage, for example currentPage 2
		// sends 3. Only a successful LOADINGDATA reply increments it, so a failed load can be
		// retried for the same page.
		params.addBodyParameter("currentPage", (statue == LOADINGDATA ? currentPage + 1 : currentPage)+"");
		params.addBodyParameter("pageSize", 15+"");
		params.addBodyParameter("type",type+"");
		// lastId is the id of the last shown item. It is sent only on load-more and only when the
		// list has items.
		if (statue == LOADINGDATA && listCircle != null && !listCircle.isEmpty()) {
			params.addBodyParameter("lastId", listCircle.get(listCircle.size() - 1).getCircleid()+"");
		}
		PostEntity entity = new PostEntity(this, statue, AreaMessage.class,
				params);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * 获取数据
	 * @param type
	 */
	public void getData(int type) {
		// Stored before the request so later refreshes reuse this type. currentPage is not reset
		// here.
		this.type = type;
		getNewsData(REFRESHDATA);
	}

	/**
	 * 同意群主邀请
	 * @param circleId
	 * @param processor
	 */
	public void agreeInvit(String circleId,String processor){
		String url = MyApplication.EXHIBATION_HOST
				+ "/phone/circleMember/acceptInvit.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("circleId",circleId);
		params.addBodyParameter("processor", processor);
		// Codes 31 to 34 all end in callbackResult, which reloads the list from page 1 after any
		// reply other than state -1.
		PostEntity entity = new PostEntity(this, 31, TradeBase.class,params);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * 拒绝群主邀请
	 * @param circleId
	 * @param processor
	 */
	public void refuseInvit(String circleId,String processor){
		String url = MyApplication.EXHIBATION_HOST
				+ "/phone/circleMember/rejectInvite.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("circleId",circleId);
		params.addBodyParameter("processor", processor);
		PostEntity entity = new PostEntity(this, 33, TradeBase.class,params);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * 同意申请
	 * @param circleId
	 * @param applyName
	 */
	public void agreeApply(String circleId,String applyName){
		String url = MyApplication.EXHIBATION_HOST
				+ "/phone/circleMember/acceptApply.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("circleId",circleId);
		params.addBodyParameter("applyName", applyName);
		PostEntity entity = new PostEntity(this, 32, TradeBase.class,params);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * 拒绝申请
	 * @param circleId
	 * @param applyName
	 */
	public void refuseApply(String circleId,String applyName){
		String url = MyApplication.EXHIBATION_HOST
				+ "/phone/circleMember/rejectApply.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("circleId",circleId);
		params.addBodyParameter("applyName", applyName);
		PostEntity entity = new PostEntity(this, 34, TradeBase.class,params);
		HttpUtils.getInstance().postEntity(entity);
	}

	/**
	 * Marks type "3" badges as read. The code 35 reply is handled inline in onReceiveMsg, not by
	 * callbackResult.
	 */
	public void RedPoint(){
		String url = MyApplication.EXHIBATION_HOST
				+ "/phone/tipsBadge/setRead.do";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("type","3");
		PostEntity entity = new PostEntity(this, 35, TradeBase.class,params);
		HttpUtils.getInstance().postEntity(entity);
	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		// A null reply is dropped for every status, so no toast appears and no reload happens.
		if (t == null) {
			return;
		}
		switch (status) {
		case GETCIRCLEINFO://圈子信息
			ManageCircleEntity circleDetailEntity=(ManageCircleEntity)t;
			if (circleDetailEntity.getState() == 0) {
				ManageCircleEntity.ResInfo resInfo = circleDetailEntity.getResInfo();
				if (resInfo == null) {
					return;
				}
				CircleVo circleVo = resInfo.getCircleVo();
				String userRole = resInfo.getSelfRole();
				// A "MEMBER" circle needs a login, and a user whose role is not MASTER must also
				// have joined. For example, a logged-in user who has not joined and is not MASTER
				// gets the "私密圈子" toast and no navigation.
				if("MEMBER".equals(circleVo.getVisittype())){
					if(!MyApplication.instance.isLogin){
						ToastTools.show(mActivity, "请先登录");
						return;
					}
					if(!CircleMemRole.MASTER.equals(userRole)){
						if(!circleVo.isIfJoin()){
							ToastTools.show(mActivity, "私密圈子");
							return;
						}
					}
				}

				startCircleDetail(userRole,circleVo);
			} else {
				ToastTools.show(mActivity, circleDetailEntity.getStateInfo());
			}
			break;
		case REFRESHDATA:
			if(t instanceof AreaMessage) {
				AreaMessage entity = (AreaMessage) t;
				// State -1 shows the generic ToastTools message, 0 is success, and any other state
				// shows the server's stateInfo.
				if (-1 == entity.getState()) {
					ToastTools.show(mActivity);
				} else {
					if (entity.getState() == 0) {
						// Replaces the list with the server page; a page without a list counts as
						// empty, and an empty page replaces the previous adapter too.
						listCircle = entity.getResInfo().getListCircle();
						if (listCircle == null) {
							listCircle = new ArrayList<MessageCircle>();
						}
						// A page of exactly 15 items keeps pull-to-load on, while 14 items turn it
						// off.
						if (listCircle.size() < 15) {
							pageFlag = -1;
						} else {
							pageFlag = 0;
						}
						if (pageFlag == -1) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}

						// Each refresh builds a new adapter around the new list. Load-more later
						// appends to that same list object and only notifies the adapter.
						adapter = new AreaMessAdapter(mActivity, listCircle);
						mListView.setAdapter(adapter);
					} else {
						Toast.makeText(mActivity, entity.getStateInfo(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case LOADINGDATA:
			if(t instanceof AreaMessage) {
				AreaMessage areaMessage = (AreaMessage) t;
				if (-1 == areaMessage.getState()) {
					ToastTools.show(mActivity);
				} else {
					if (areaMessage.getState() == 0) {
						// Advanced only on success. For example, currentPage 1 requests page 2 and
						// becomes 2 when the reply arrives.
						currentPage++;
						List<MessageCircle> infoList = areaMessage.getResInfo()
								.getListCircle();
						// A successful reply with no list still advances currentPage but leaves
						// pull-to-load as it was.
						if (infoList != null) {
							if (infoList.size() < 15) {
								pageFlag = -1;
							} else {
								pageFlag = 0;
							}
							if (pageFlag == -1) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							// Appends to the list the adapter already holds, so
							// notifyDataSetChanged is enough. A new adapter is built only if no
							// refresh reply has set one yet.
							listCircle.addAll(infoList);
							if(listCircle!=null&&!listCircle.isEmpty()){
								if (adapter == null) {
									adapter = new AreaMessAdapter(mActivity, listCircle);
									mListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						Toast.makeText(mActivity, areaMessage.getStateInfo(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;

		}
		//邀请、申请处理及红点已读的结果
		if(31 == status||32 == status||33 == status||34 == status||35 == status){
			if(35 == status && t instanceof TradeBase) {
				TradeBase tradeBase = (TradeBase) t;
				if (tradeBase.getState() == 0) {
					// The cast requires the host activity to implement RedPoint, or it throws
					// ClassCastException.
					mRedPoint = (RedPoint) mActivity;
					mRedPoint.setRead(3);
				} else {
					// State 1 shows the server's text, and any other failure state shows the
					// generic message.
					if(1 == tradeBase.getState()){
						Toast.makeText(mActivity, tradeBase.getStateInfo(),
								Toast.LENGTH_LONG).show();
					}else {
						ToastTools.show(mActivity);
					}
				}
			}else {
				callbackResult(t);
			}
		}
	}

	private void startCircleDetail(String userRole,CircleVo circleVo) {
		Intent intent = new Intent(mActivity, CircleDetailActivity.class);
		intent.putExtra("circleVo", circleVo);
		intent.putExtra("userRole",userRole);
		startActivity(intent);
	}

	/**
	 * Any state other than -1, failure included, shows stateInfo and reloads from page 1, so
	 * processed invitations and applications are reflected in the list.
	 */
	private void callbackResult(Object t) {
		if(t instanceof TradeBase) {
			TradeBase tradeBase = (TradeBase) t;
			if (-1 == tradeBase.getState()) {
				ToastTools.show(mActivity);
			} else {
				Toast.makeText(mActivity, tradeBase.getStateInfo(),
						Toast.LENGTH_LONG).show();
				currentPage = 1;
				getNewsData(REFRESHDATA);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh requested while a refresh or load-more is pending is ignored until onFinished
		// sets START again.
		if(refreshState!=LOADING){
			currentPage = 1;
			getNewsData(REFRESHDATA);
			refreshState = LOADING;
		}

	}

	@Override
	public void onLoadMore() {
		if(refreshState!=LOADING){
			// The next page is requested; the page number advances once it arrives.
			getNewsData(LOADINGDATA);
			// Set after sending, so any further pull is ignored until onFinished.
			refreshState = LOADING;
		}

	}

	@Override
	public void onFinished() {
		// Stops both indicators whichever request finished and reopens refreshState. Detail and
		// action requests never set LOADING, yet finishing them resets it too.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		refreshState = START;
	}

	@Override
	public void onDestroy() {
		if (mFragment == this) {
			mFragment = null;
		}
		super.onDestroy();
	}

}
