/*
 * Lets the user pick plain members of a circle and make them administrators. Pages come from
 * circleMember/getMember.do with lastId as a cursor: a REFRESH reply replaces memList and the
 * adapter, and a LOADDATA reply appends to them. The right-hand button works in two taps. The
 * first switches the adapter to selection mode (pageType 2); the second posts the checked
 * usernames to setAdmin.do and switches back. When the setAdmin reply arrives, the page returns
 * RESULT_OK to its caller and closes.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.CircleMemAdapter;
import com.belviro.android.tradecircle.entity.circle.CircleMemberVo;
import com.belviro.android.tradecircle.entity.circle.NormalMemberEntivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 参见非管理员选择页面
 *
 */
public class CircleNormalMemAcitivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Request tags sent with each PostEntity and matched against the status in onReceiveMsg.
	 */
	private static final int REFRESH = 0;
	private static final int LOADDATA = 1;
	private static final int ADDMANAGER = 2;
	
	public static final int START = 1;
	public static final int LOADING = 0;
	
	private int refreshState = START;
	private TextView tvTop,tvEdit;
	private XListView listView;
	private LinearLayout lyBack;
	private CircleMemAdapter memAdapter;
	private List<CircleMemberVo> memList = new ArrayList<>();
	private int circleId;

	private int pageSize=20;
	/**
	 * Id of the last loaded member, sent as lastId to fetch the next page; null means the first
	 * page.
	 */
	private Integer lastId;
	private int pageType =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_normal_mem);
		listView = (XListView) findViewById(R.id.lv_normal_member);
		listView.setXListViewListener(this);

		tvEdit = (TextView) findViewById(R.id.top_iv_right3);
		tvTop = (TextView) findViewById(R.id.top_tv);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		
		initData();
		
		getNormalMems(REFRESH);
		
	}
	
	/**
	 * 初始化
	 */
	private void initData(){
		circleId = getIntent().getIntExtra("circleId", 0);
		tvEdit.setVisibility(View.VISIBLE);
		tvTop.setText("添加管理员");
		tvEdit.setText("添加");

		tvEdit.setOnClickListener(this);
		lyBack.setOnClickListener(this);
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		lastId = null;
		// Pull-to-load is turned back on here because an earlier short page may have switched it
		// off; the reply turns it off again if the new first page is short.
		listView.setPullLoadEnable(true);
		
		getNormalMems(REFRESH);
	}
	
	private void getNormalMems(int status) {
		
		String url = MyApplication.EXHIBATION_HOST + "/phone/circleMember/getMember.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("circleId", circleId+"");
		if(lastId!=null){
			requestParams.addBodyParameter("lastId", lastId+"");
		}
		requestParams.addBodyParameter("pageSize", pageSize + "");
		
		PostEntity postEntity = new PostEntity(this, status, NormalMemberEntivity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	
	/**
	 * Returns the checked usernames as a JSON array, or an empty string when none is checked.
	 */
	public String getSelectMems(){
		
		List<String> selectMems = new ArrayList<>();

		for(CircleMemberVo memberVo : memList){
			if(memberVo.isChecked()){
				selectMems.add(memberVo.getUsername());
			}
		}
		String json;
		if(selectMems.size()==0){
			json = "";
		}else{
			Gson gson = new Gson();
			json = gson.toJson(selectMems);
		}
		return json;
		
	}
	
	/**
	 * With no selection only a toast is shown. Otherwise the request is tagged ADDMANAGER, and a
	 * loading dialog stays up until onFinished.
	 */
	private void addManagers(){
		String selectNames = getSelectMems();
		if(selectNames.isEmpty()){
			ToastTools.show(this,"请选择至少一个要删除的对象");
		}else{
			String url = MyApplication.EXHIBATION_HOST + "/phone/circleMember/setAdmin.do";
			RequestParams requestParams = new RequestParams(url);
			requestParams.addQueryStringParameter("wd", "xUtils");
			requestParams.addBodyParameter("circleId", circleId+"");
			requestParams.addBodyParameter("userNames", ""+selectNames);

			PostEntity postEntity = new PostEntity(this, ADDMANAGER, NormalMemberEntivity.class, requestParams);
			HttpUtils.getInstance().postEntity(postEntity);
			loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "" );
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ly_back:
			this.finish();
			break;
			
		case R.id.top_iv_right3:
			// The second tap leaves selection mode whether or not a request was sent.
			if(pageType == 0){
				pageType = 2;
				tvEdit.setText("完成");
			}else{
				addManagers();
				pageType = 0;
				tvEdit.setText("添加");
			}
			if(memAdapter != null){
				memAdapter.setItemType(pageType);
				memAdapter.notifyDataSetChanged();
			}
			break;
				
		}
	}
	

	@Override
	public void onRefresh() {
		if(refreshState != LOADING) {
			refreshState = LOADING;
			refresh();
		}
	}

	@Override
	public void onLoadMore() {
		if(refreshState != LOADING) {
			refreshState = LOADING;
			getNormalMems(LOADDATA);
		}
	}
	
	@Override
	public void onReceiveMsg(Object t, int status) {
		if(status == REFRESH){
			
			NormalMemberEntivity normalMember = (NormalMemberEntivity) t;
			
			// A refresh replaces memList with the reply's list. A page shorter than pageSize, for
			// example 7 of 20, disables pull-to-load, and the last entry's id becomes the cursor
			// when the list is not empty.
			memList = normalMember.getResInfo().getListVo();
			if(memList.size()<pageSize){
				listView.setPullLoadEnable(false);
			}
			if(!memList.isEmpty()){
				CircleMemberVo circleMemberVo = memList.get(memList.size()-1);
				lastId = circleMemberVo.getId();
			}
			memAdapter = new CircleMemAdapter(this, memList);
			memAdapter.setPageType(1);
			listView.setAdapter(memAdapter);
		}
		if(status == LOADDATA){
			
			NormalMemberEntivity normalMember = (NormalMemberEntivity) t;
			
			List<CircleMemberVo> list = normalMember.getResInfo().getListVo();
			if(list.size()<pageSize){
				listView.setPullLoadEnable(false);
			}
			memList.addAll(list);
			// The cursor is taken from the end of the combined list, which is the last entry of
			// this page whenever this page is not empty.
			if(!memList.isEmpty()){
				CircleMemberVo circleMemberVo = memList.get(memList.size()-1);
				lastId = circleMemberVo.getId();
			}
			if(memAdapter==null){
				memAdapter = new CircleMemAdapter(this, memList);
				memAdapter.setPageType(1);
				listView.setAdapter(memAdapter);
			}else{
				memAdapter.notifyDataSetChanged();
			}
		}
		// Once the setAdmin reply arrives, the caller gets RESULT_OK and this page closes.
		if(status == ADDMANAGER){
			ToastTools.show(this, "添加成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFinished() {
		// Closes the loading dialog, stops both pull indicators and resets refreshState so that
		// new pulls are accepted.
		LoadingDialogUtils.closeDialog(loadingDilog);
		listView.stopLoadMore();
		listView.stopRefresh();
		refreshState = START;
	}
}
