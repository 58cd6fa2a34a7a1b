/*
 * Shows a paged list of exhibitions under a header with a search box and create/join/follow
 * shortcuts, lets the user follow or unfollow an item, and keeps items in step with the detail and
 * edit screens. Each request goes out through getDataFromServer with a status code, and dealData
 * uses that code to tell the replies apart. onFinished stops the list spinners and resets the
 * refreshState guard. A refresh sends lastExId 0 and rebuilds the adapter, while load-more sends
 * the cursor from the previous reply and appends. The shared list, lastExId and adapter are also
 * updated by onActivityResult and the broadcast receiver, and initViews must create listview and
 * list before any reply is handled.
 */
package com.belviro.android.tradecircle.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.ExhibationDetailActivity;
import com.belviro.android.tradecircle.activity.MyExhibitionActivity;
import com.belviro.android.tradecircle.activity.SearchExhibitionActivity;
import com.belviro.android.tradecircle.adapter.ExhivationAdapter;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.ExhibationHomeEntity;
import com.belviro.android.tradecircle.entity.ExhibationHomeResInfo;
import com.belviro.android.tradecircle.entity.ExhibitionVo;
import com.belviro.android.tradecircle.entity.TradeBase;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Acts as the pull listener, the item-click listener and the adapter's follow callback, and its
 * onClick also handles the header shortcuts.
 */
public class ExhibationFragment extends BaseFragment
		implements XListView.IXListViewListener,
		ExhivationAdapter.AttentionExhabationInterface,
		AdapterView.OnItemClickListener {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Values of refreshState: LOADING while a pull request is in flight, START when idle.
	 */
	public static final int LOADING = 0;
	public static final int START = 1;
	/**
	 * EXHABATION_DETAIL, MY_* and STATUS_FOLLOW are activity request codes, while the other
	 * STATUS_* values tag network replies for dealData, so the two groups never meet in one
	 * switch.
	 */
	private static final int EXHABATION_DETAIL = 4;

	private static final int STATUS_ATTENTION_EXHIABATION = 1;
	private static final int STATUS_GET_EXHIBATION_ONREFRESH = 2;
	private static final int STATUS_GET_EXHIBATION_LOADMORE = 3;
	private static final int STATUS_CANCLE_ATTENTION_EXHIABATION = 5;
	private static final int MY_CREATE = 6;
	private static final int MY_JOIN = 7;
	private static final int MY_ATTENTION = 8;
	private static final int STATUS_FOLLOW = 9;

	private ExhivationAdapter exhivationAdapter;
	private int refreshState = START;
	private String exhibationUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/getExhibition.do";
	private String attentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/addExhibitionFollow.do";
	private String cancleAttentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/cancelExhibitionFollow.do";

	private XListView listview;
	private List<Exhibation> list;
	/**
	 * Paging cursor taken from the last list reply and sent back on load-more.
	 */
	private int lastExId;
	/**
	 * A reply with fewer items than this is treated as the last page.
	 */
	private int pageSize = 15;

	private Exhibation attentionExhibition;

	/**
	 * footView marks an empty list, and tempView marks the end of the data once no more pages
	 * remain.
	 */
	private View footView;
	private View tempView;
	/**
	 * Cached so initViews inflates and wires everything only once per fragment instance.
	 */
	private View view;

	private RelativeLayout rl_create;
	private RelativeLayout rl_join;
	private RelativeLayout rl_attention;

	private String mParam1;
	private String mParam2;

	private OnFragmentInteractionListener mListener;

	private EditExhabationSuccessReceiver editExhabationSuccessReceiver;

	public ExhibationFragment() {

	}

	public static ExhibationFragment newInstance(String param1, String param2) {
		ExhibationFragment fragment = new ExhibationFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// The receiver is registered on the activity in onCreate and removed in onDestroy, so it
		// outlives view recreation and keeps list items updated even while the view is gone.
		IntentFilter intentFilter = new IntentFilter("editExhabatesuccess");
		editExhabationSuccessReceiver = new EditExhabationSuccessReceiver();
		
		
		mActivity.registerReceiver(editExhabationSuccessReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(editExhabationSuccessReceiver);
	}

	@Override
	public View initViews() {
		// On later calls the cached view is returned as is, and list, adapter and paging state are
		// kept.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_exhibation, null);

			listview = (XListView) view.findViewById(R.id.listview);
			listview.setXListViewListener(this);
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
			listview.setOnItemClickListener(this);

			list = new ArrayList<Exhibation>();

			View header = LayoutInflater.from(mActivity).inflate(R.layout.header_exhabation_fragment, null);
			TextView search = (TextView) header.findViewById(R.id.search);
			LinearLayout ll_search = (LinearLayout) header.findViewById(R.id.ll_search);
			search.setText("请输入要搜索的展会");
			rl_create = (RelativeLayout) header.findViewById(R.id.rl_create);
			rl_join = (RelativeLayout) header.findViewById(R.id.rl_join);
			rl_attention = (RelativeLayout) header.findViewById(R.id.rl_attention);
			// The header is added with null data and is not selectable, so a click that resolves
			// to it yields a null item, which onItemClick ignores.
			listview.addHeaderView(header, null, false);

			// The view is inflated against listview for its layout params but is not attached;
			// dealData adds it only when the list is empty.
			footView = LayoutInflater.from(mActivity).inflate(R.layout.no_data_exhibition_home_foot_view,listview,false);
			tempView = View.inflate(mActivity,R.layout.trade_circle_home_bottom,null);
			// Added at the start, then removed and re-added by dealData, so at most one copy sits
			// at the end.
			listview.addFooterView(tempView);
			// The header shortcuts send their clicks to onClick in this class.
			rl_create.setOnClickListener(this);
			rl_join.setOnClickListener(this);
			rl_attention.setOnClickListener(this);
			ll_search.setOnClickListener(this);
		}
		return view;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void initData() {
		super.initData();
		// The first load goes through the refresh path with cursor 0, and the dialog created here
		// is closed in onFinished.
		getDataFromServer(getHomeRequestParams(0), STATUS_GET_EXHIBATION_ONREFRESH, ExhibationHomeEntity.class);
		loadingDialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
	}

	private void getDataFromServer(RequestParams params, int status, Class classObj) {
		// Every request gets an 8-second connect timeout and up to 5 retries.
		params.setConnectTimeout(8000);
		params.setMaxRetryCount(5);
		// The status tag travels with the request, and the reply is parsed into classObj before it
		// reaches dealData.
		PostEntity postEntity = new PostEntity(this, status, classObj, params);
		HttpUtils.getInstance().newPostEntity(postEntity);
	}

	@NonNull
	private RequestParams getHomeRequestParams(int lastExId) {
		RequestParams params = new RequestParams(exhibationUrl);
		params.addBodyParameter("tradeLayer", "dzha");
		// Requires the application's area entity to be set, otherwise this line fails before the
		// request is built.
		params.addBodyParameter("kqLayer", MyApplication.instance.getAreaEntity().getLayer());
		// With 0 the first page is requested; load-more passes the cursor saved from the previous
		// reply.
		params.addBodyParameter("lastExId", lastExId + "");
		params.addBodyParameter("pageSize", pageSize + "");
		return params;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener, or attaching fails with a
		// RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onRefresh() {
		// The guard stops overlapping refresh and load-more requests until onFinished sets
		// refreshState back to START.
		if (refreshState != LOADING) {
			getDataFromServer(getHomeRequestParams(0), STATUS_GET_EXHIBATION_ONREFRESH,
					ExhibationHomeEntity.class);
			refreshState = LOADING;
		}
	}

	@Override
	public void onLoadMore() {
		if (refreshState != LOADING) {
			getDataFromServer(getHomeRequestParams(lastExId), STATUS_GET_EXHIBATION_LOADMORE,
					ExhibationHomeEntity.class);
			refreshState = LOADING;
		}
	}

	@Override
	public void onFinished() {
		listview.stopRefresh();
		listview.stopLoadMore();
		refreshState = START;
		LoadingDialogUtils.closeDialog(loadingDialog);
	}

	@Override
	public void attention(Exhibation exhibation, int position) {
		// The item is kept for the asynchronous reply handled in dealData. Without
		// login, the login screen opens and nothing is sent; its result comes back as
		// STATUS_FOLLOW.
		attentionExhibition = exhibation;
		if (!MyApplication.instance.isLogin) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intent, STATUS_FOLLOW);
		} else {
			// The item's current flag decides the call: a followed item is unfollowed, otherwise
			// it is followed.
			if (exhibation.isFollow()) {
				RequestParams params = new RequestParams(cancleAttentionUrl);
				params.addBodyParameter("exId", exhibation.getId() + "");
				getDataFromServer(params, STATUS_CANCLE_ATTENTION_EXHIABATION,
						TradeBase.class);
				// Each branch opens a loading dialog, which onFinished closes when the reply is
				// done.
				loadingDialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
			} else {
				RequestParams params = new RequestParams(attentionUrl);
				params.addBodyParameter("exId", exhibation.getId() + "");
				getDataFromServer(params, STATUS_ATTENTION_EXHIABATION,
						TradeBase.class);
				loadingDialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.listview:
				Intent intent = new Intent(mActivity, ExhibationDetailActivity.class);
				Exhibation exhibation = (Exhibation) parent.getAdapter().getItem(position);
				// Header and footer rows resolve to null and open nothing. The position is passed
				// along, but the result is matched back by exId.
				if (exhibation != null) {
					intent.putExtra("exId", exhibation.getId());
					intent.putExtra("position", position);
					startActivityForResult(intent, EXHABATION_DETAIL);
					break;
				}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_search :
				SearchExhibitionActivity.startActivity(mActivity, "all");
				break;
			case R.id.rl_attention :
				if (!MyApplication.instance.isLogin) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, MY_ATTENTION);
				}else{
					MyExhibitionActivity.startActivity(mActivity,"attention");
				}
				break;
			case R.id.rl_create :
				if (!MyApplication.instance.isLogin) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, MY_CREATE);
				}else{
					MyExhibitionActivity.startActivity(mActivity,"create");
				}
				break;
			case R.id.rl_join :
				if (!MyApplication.instance.isLogin) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, MY_JOIN);
				}else{
					MyExhibitionActivity.startActivity(mActivity,"join");
				}
				break;

		}
	}

	@Override
	protected void dealData(Object t, int status) {
		super.dealData(t, status);
		// A null reply changes nothing here; the spinners and guard are still reset by onFinished.
		if(t == null) return;
		switch (status) {
			case STATUS_ATTENTION_EXHIABATION :
				TradeBase tradeBase = (TradeBase) t;
				if (tradeBase.getState() == 0) {
					// attentionExhibition was stored when the request was sent, so the flag is set
					// on that same item even if the list changed meanwhile. State 0 is
					// success, 1 shows the server message, and any other state is silent.
					attentionExhibition.setFollow(true);
					exhivationAdapter.notifyDataSetChanged();
				}else{
					if(1== tradeBase.getState()) {
						ToastTools.show(mActivity,tradeBase.getStateInfo());
					}
				}

				break;
			case STATUS_GET_EXHIBATION_ONREFRESH :
				ExhibationHomeEntity exhibationHomeEntity1 = (ExhibationHomeEntity) t;
				// States 1, 3 and 4 are reported; any other state is handled as a page of results.
				if(1==exhibationHomeEntity1.getState() || 3 == exhibationHomeEntity1.getState()
						|| 4 == exhibationHomeEntity1.getState()) {
					ToastTools.show(mActivity,exhibationHomeEntity1.getStateInfo());
				}else {
					ExhibationHomeResInfo exhibationHomeResInfo1 = exhibationHomeEntity1.getResInfo();
					List<Exhibation> tempList1 = exhibationHomeResInfo1.getExhibitionVos();
					// tempView is always removed first, so the size check adds back at most one
					// copy. For example, 15 items keep load-more on with no end marker, while 9
					// items turn load-more off and show the marker.
					listview.removeFooterView(tempView);
					if (tempList1.size() < pageSize) {
						listview.setPullLoadEnable(false);
						listview.addFooterView(tempView);
					} else {
						listview.setPullLoadEnable(true);
					}
					// The list object is filled in place rather than replaced, so the receiver and
					// onActivityResult keep working on the same instance the adapter shows.
					list.clear();
					list.addAll(tempList1);
					lastExId = exhibationHomeResInfo1.getLastExId();

					// footView follows the same remove-then-maybe-add pattern and shows only when
					// the reply was empty.
					listview.removeFooterView(footView);
					if (list.isEmpty()) {
						listview.addFooterView(footView);
					}

					// A new adapter is built on each refresh, so the follow callback has to be set
					// again each time.
					exhivationAdapter = new ExhivationAdapter(list, mActivity, listview);
					exhivationAdapter.setAttentionExhabationInterface(this);
					listview.setAdapter(exhivationAdapter);
				}

				break;
			case STATUS_GET_EXHIBATION_LOADMORE :
				ExhibationHomeEntity exhibationHomeEntity = (ExhibationHomeEntity) t;

				int state = exhibationHomeEntity.getState();
				// Error states 1, 3 and 4 show the server message and leave the list and cursor
				// unchanged.
				if(1==state || 3 == state || 4 == state) {
					ToastTools.show(mActivity,exhibationHomeEntity.getStateInfo());
					break;
				}

					ExhibationHomeResInfo exhibationHomeResInfo = exhibationHomeEntity.getResInfo();
					List<Exhibation> tempList = exhibationHomeResInfo.getExhibitionVos();
					listview.removeFooterView(tempView);
					if (tempList.size() < pageSize) {
						listview.setPullLoadEnable(false);
						listview.addFooterView(tempView);
					} else {
						listview.setPullLoadEnable(true);
					}
				// Appends the page, so 15 existing plus 15 new items give 30, and the cursor moves
				// to the reply's lastExId.
				list.addAll(tempList);
					lastExId = exhibationHomeResInfo.getLastExId();

					listview.removeFooterView(footView);
					if (list.isEmpty()) {
						listview.addFooterView(footView);
					}

					// The adapter is still null if no refresh reply has built one before this
					// load-more reply.
					if (exhivationAdapter == null) {
						exhivationAdapter = new ExhivationAdapter(list, mActivity, listview);
						exhivationAdapter.setAttentionExhabationInterface(this);
						listview.setAdapter(exhivationAdapter);
					}else{
						exhivationAdapter.notifyDataSetChanged();
					}
				break;
			case STATUS_CANCLE_ATTENTION_EXHIABATION:
				TradeBase tradeBase1 = (TradeBase) t;
				if (tradeBase1.getState() == 0) {
					// Mirrors the follow case: on state 0 the stored item is marked unfollowed, on
					// state 1 the message is shown.
					attentionExhibition.setFollow(false);
					exhivationAdapter.notifyDataSetChanged();
				}else{
					if(1== tradeBase1.getState()) {
						ToastTools.show(mActivity,tradeBase1.getStateInfo());
					}
				}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case EXHABATION_DETAIL :
				// data is null when the detail screen returns no result, and a missing exId reads
				// as -1 and is skipped. Only the first item with a matching id is updated.
				if(data != null) {
					boolean isAttention = data.getBooleanExtra("isAttention", false);
					int exId = data.getIntExtra("exId", -1);
					if(exId != -1) {
						for (Exhibation e : list) {
							if(exId == e.getId()) {
								e.setFollow(isAttention);
								if(exhivationAdapter != null){
									exhivationAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
				break;
			case MY_CREATE :
				// The chosen My Exhibition screen opens only if login returned RESULT_OK and the
				// app now reports being logged in.
				if(resultCode == Activity.RESULT_OK) {
					if(MyApplication.instance.isLogin) {
						MyExhibitionActivity.startActivity(mActivity,"create");
					}
				}
				break;
			case MY_JOIN :
				if(resultCode == Activity.RESULT_OK) {
					if(MyApplication.instance.isLogin) {
						MyExhibitionActivity.startActivity(mActivity,"join");
					}
				}
				break;
			case MY_ATTENTION :
				if(resultCode == Activity.RESULT_OK) {
					if(MyApplication.instance.isLogin) {
						MyExhibitionActivity.startActivity(mActivity,"attention");
					}
				}
				break;
			case STATUS_FOLLOW:
				// After login the first page is reloaded, so follow flags reflect the user, and
				// the item the user tapped is not followed automatically. Falling through to
				// default has no further effect.
				initData();
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any JCVideoPlayer playback when the fragment is paused.
		JCVideoPlayer.releaseAllVideos();
	}

	/**
	 * The host activity must implement this; onAttach enforces it.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
	
	/**
	 * On an edit broadcast, copies the new name, summary and picture onto the first list item
	 * whose id equals the broadcast id, then stops searching.
	 */
	class EditExhabationSuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("editExhabatesuccess".equals(action)) {
				ExhibitionVo exhibitionVo = (ExhibitionVo) intent.getSerializableExtra("exhibitionVo");
				if(exhibitionVo!=null) {
					for (Exhibation exhabation : list) {
						if(exhibitionVo.getId().equals(exhabation.getId())) {
							exhabation.setName(exhibitionVo.getName());
							exhabation.setSummary(exhibitionVo.getSummary());
							exhabation.setHeadpic(exhibitionVo.getHeadpic());
							if(exhivationAdapter != null) {
								exhivationAdapter.notifyDataSetChanged();
							}
							return;
						}
					}
				}
			}
		}
	}
	
}
