/*
 * Lists a circle's members in a pull-to-refresh list and lets masters and administrators invite
 * members, open the manager settings page and remove members. getMemsList fetches pages from
 * circleMember/get.do, using lastId as a cursor. onReceiveMsg then builds or extends memList and
 * the adapter, depending on the status tag the request was sent with. The "more" popup switches
 * the page between normal mode (operatType 0) and delete mode (operatType 2), and the adapter's
 * item type follows that value. In delete mode the right-hand button posts the checked usernames
 * as a JSON array to remove.do; a successful reply drops the checked rows locally before the page
 * returns to normal mode.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.CircleMemAdapter;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.CircleMemberReturnVo;
import com.belviro.android.tradecircle.entity.circle.CircleMemberVo;
import com.belviro.android.tradecircle.entity.circle.CircleMembersEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;

public class CircleMemActivity extends BaseActivity implements XListView.IXListViewListener {
	
	//刷新状态
	public static final int START = 1;
	public static final int LOADING = 0;
	
	//type
	private static int REFRESH = 0;
	/**
	 * Request tags: each is passed to PostEntity as the status and handed back to onReceiveMsg,
	 * which uses it to tell list pages from the delete call.
	 */
	private static int LOADMORE = 1;
	private static int DELETE_MEMS = 2;
	
	//页面类型标识
	private int operatType = 0;
	
	private LinearLayout lyBack;
	
	private XListView lvMems;
	private ImageView ivMore;
	private TextView tvTop,tvBack,tvEdit,tvHead;
	private List<CircleMemberVo> memList;
	private int circleId,pageSize=20;
	/**
	 * Id of the last member in the latest page, sent as lastId to fetch the following page; null
	 * asks for the first page.
	 */
	private Integer lastId;
	/**
	 * Whether the latest page held any plain MEMBER entry; it is sent back as isMemeber with the
	 * next request.
	 */
	private boolean isMember;
	private String circleRole;
	private CircleMemAdapter memAdapter;
	/**
	 * LOADING while a list request is out; onRefresh and onLoadMore ignore pulls until onFinished
	 * sets it back to START.
	 */
	private int refreshState = START;
	private int deleteMemCount,deleteAdCount;
	
	private View headView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_mem);
		
		lyBack = findViewById(R.id.ly_back);
		tvBack = findViewById(R.id.tv_back);
		lvMems = findViewById(R.id.lv_mems);
		lvMems.setXListViewListener(this);
		// Inflated with lvMems as parent but not attached, so the search row gets the list's
		// layout params; it and the count line become two header rows above the members.
		headView = LayoutInflater.from(this).inflate(R.layout.trade_search_item, lvMems, false);
		
		tvHead = createTextView();
		lvMems.addHeaderView(headView);
		lvMems.addHeaderView(tvHead);
		
		ivMore = findViewById(R.id.iv_more);
		tvTop = findViewById(R.id.top_tv);
		tvEdit = findViewById(R.id.top_iv_right3);
		
		initData();
		
		initPup();
		
	}

	private View popView;
	private PopupWindow popupWindow;
	/**
	 * 数据初始化
	 */
	public void initData() {
		circleRole = getIntent().getStringExtra("circleRole");
		circleId = getIntent().getIntExtra("circleId", 0);
		memList = new ArrayList<>();
		
		lyBack.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		tvTop.setText("圈子成员");
		tvEdit.setText("删除");
		
		if(!CircleMemRole.MEMBER.equals(circleRole)){
			ivMore.setVisibility(View.VISIBLE);
		}
		
		// Header rows come back as null from the list's wrapping adapter, so the null check
		// ignores taps on them. A tap on the current user's own entry opens ExhibitionActivity on
		// page 2; any other entry opens that user's home page.
		lvMems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				CircleMemberVo memberVo = (CircleMemberVo) parent.getAdapter().getItem(position);
				if(memberVo!=null){
					if(MyApplication.instance.getCurrentUser().getName().equals(memberVo.getUsername())){
						
						Intent intent = new Intent(CircleMemActivity.this,ExhibitionActivity.class);
						intent.putExtra("pageNum", 2);
						startActivity(intent);
						
					}else{
						Intent intent = new Intent(CircleMemActivity.this,OthersHomeActivity.class);
						intent.putExtra("userName", memberVo.getUsername());
						startActivity(intent);
					}
				}
			}
		});
		
		// The first page is requested right away, while lastId is still null.
		getMemsList(REFRESH);
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		// Clearing the cursor makes the next request return the first page, and onReceiveMsg then
		// uses that page to replace the list.
		lastId = null;
		getMemsList(REFRESH);
	}
	
	/**
	 * status travels with the PostEntity and comes back in onReceiveMsg, which decides there
	 * whether to replace or append.
	 */
	public void getMemsList(int status) {
		String url = MyApplication.EXHIBATION_HOST + "/phone/circleMember/get.do";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("circleId", circleId+"");
		requestParams.addBodyParameter("pageSize", pageSize + "");
		if(lastId!=null){
			requestParams.addBodyParameter("lastId", lastId+"");
		}
		requestParams.addBodyParameter("isMemeber", isMember+"");
		
		PostEntity postEntity = new PostEntity(this, status, CircleMembersEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	
	/**
	 * Builds the JSON array of checked usernames for remove.do; for example, two checked members
	 * give ["a","b"]. With nothing checked it returns an empty string, which deleteMems treats as
	 * no selection.
	 */
	public String getSelectMems(){
		deleteMemCount = 0;
		deleteAdCount = 0;
		List<String> selectMems = new ArrayList<>();
		for(CircleMemberVo memberVo : memList){
			if(memberVo.isChecked()){
				selectMems.add(memberVo.getUsername());
			}
			if(CircleMemRole.MEMBER.equals(memberVo.getRole())){
				deleteMemCount++;
			}
			if(CircleMemRole.ADMINISTRATOR.equals(memberVo.getRole())){
				deleteAdCount++;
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
	 * With no member checked it only shows a toast; otherwise it posts the selection tagged
	 * DELETE_MEMS and shows a loading dialog that onFinished closes.
	 */
	public void deleteMems(){
		String selectNames = getSelectMems();
		if(selectNames.isEmpty()){
			ToastTools.show(this,"请选择至少一个要删除的对象");
		}else{
			String url = MyApplication.EXHIBATION_HOST + "/phone/circleMember/remove.do";
			RequestParams requestParams = new RequestParams(url);
			requestParams.addQueryStringParameter("wd", "xUtils");
			requestParams.addBodyParameter("circleId", circleId+"");
			requestParams.addBodyParameter("userNames", selectNames);
			
			PostEntity postEntity = new PostEntity(this, DELETE_MEMS, TradeBase.class, requestParams);
			HttpUtils.getInstance().postEntity(postEntity);
			loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "" );
		}
	}
	
	/**
	 * Builds the 30dp white row used as the second list header; its text stays empty until a page
	 * reply supplies the admin and member counts.
	 */
	public TextView createTextView(){
		TextView textView = new TextView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DiPUtils.dip2px(this, 30));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(DiPUtils.dip2px(this, 12), 0, 0, 0);
		textView.setLayoutParams(params);
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setTextSize(15);
		textView.setBackgroundColor(Color.parseColor("#ffffff"));
		textView.setText("");
		return textView;
	}
	
	/**
	 * The popup reuses the picture-picker layout: camera becomes invite and localGallery becomes
	 * delete, and the set-manager row is shown only to the circle master. All four items are
	 * routed to this activity's onClick.
	 */
	public void initPup() {
		popView = LayoutInflater.from(this).inflate(
				R.layout.pop_select_pic, null);
		TextView camera = (TextView) popView.findViewById(R.id.camera);
		TextView localGallery = (TextView) popView.findViewById(R.id.localGallery);
		TextView close = (TextView) popView.findViewById(R.id.close);
		LinearLayout lyItem1 = (LinearLayout) popView.findViewById(R.id.ly_item1);

		if(CircleMemRole.MASTER.equals(circleRole)){
			lyItem1.setVisibility(View.VISIBLE);
		}
		TextView tvSetManager = (TextView) popView.findViewById(R.id.setting_manager);
		tvSetManager.setTextColor(Color.parseColor("#222222"));
		camera.setTextColor(Color.parseColor("#222222"));
		localGallery.setTextColor(Color.parseColor("#222222"));
		camera.setText("邀请新成员");
		localGallery.setText("删除圈成员");
		
		tvSetManager.setOnClickListener(this);
		camera.setOnClickListener(this);
		localGallery.setOnClickListener(this);
		close.setOnClickListener(this);

		popupWindow = new PopupWindow(popView,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// A background drawable is set so that touches outside the window and the back key can
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style); // 设置动画
		
		
	}

	/**
	 * 设置屏幕灰度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
	}
	
	private void showPop(){
		// Gravity.BOTTOM puts the popup at the bottom edge of the screen. The window is dimmed to
		// 0.2 alpha while the popup shows and restored to 1 on any dismissal.
		popupWindow.showAtLocation(lyBack, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		backgroundAlpha(0.2f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	private void setManagerClick(){
		Intent intent = new Intent(this,SettingManagerActivity.class);
		intent.putExtra("circleId", circleId);
		startActivity(intent);
	}
	
	private void inviteClick(){
		Intent intent = new Intent(this,InviteMemActivity.class);
		intent.putExtra("circleId", circleId);
		startActivity(intent);
	}
	
	/**
	 * Toggles between normal mode (0) and delete mode (2). In delete mode the more icon hides, the
	 * delete button appears, and the back area reads 取消 and leaves delete mode instead of closing
	 * the page. Leaving delete mode restores the more icon and makes back finish the activity. The
	 * adapter is given the new type so the rows redraw for that mode.
	 */
	private void setPageState(){
		if(operatType == 0){
			operatType = 2;
			ivMore.setVisibility(View.GONE);
			tvEdit.setVisibility(View.VISIBLE);
			tvEdit.setOnClickListener(this);
			tvBack.setText("取消");
			lyBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setPageState();
				}
			});
			
		}else if(operatType == 2){
			operatType = 0;
			ivMore.setVisibility(View.VISIBLE);
			tvEdit.setVisibility(View.GONE);

			tvEdit.setOnClickListener(this);
			tvBack.setText("返回");
			lyBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CircleMemActivity.this.finish();
				}
			});
		}
		if(memAdapter != null){
			memAdapter.setItemType(operatType);
			memAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * true 可删除
	 * @return
	 */
	private boolean hasDeleteAble(){
		// Delete mode needs more than one loaded entry, and an administrator also needs at least
		// one plain MEMBER in the list. For example, an administrator who sees only the master and
		// two administrators gets the toast and false; any other role passes once the size check
		// holds.
		boolean canDelete = false;
		if(memList != null && memList.size()>1){
			
			if(CircleMemRole.ADMINISTRATOR.equals(circleRole)){
				boolean hasNormalMem = false;
				for(CircleMemberVo memberVo : memList){
					if(CircleMemRole.MEMBER.equals(memberVo.getRole())){
						hasNormalMem = true;
					}
				}
				if(!hasNormalMem){
					ToastTools.show(this, "没有可删除的对象");
					return false;
				}
			}
			canDelete = true;
			
		}else{
			ToastTools.show(this, "没有可删除的对象");
		}
		return canDelete;
	}
	
	@Override
	public void onClick(View v) {
		
		// Every click first closes the popup, so each popup item's action runs with the popup
		// already gone.
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		
		switch(v.getId()){
		
		case R.id.camera:
			//邀请成员
			inviteClick();
			break;
			
		case R.id.localGallery:
			//删除成员
			if(hasDeleteAble()){
				setPageState();
			}
			break;
			
		case R.id.iv_more:
			showPop();
			break;
		
		case R.id.ly_back:
			this.finish();
			break;
			
		case R.id.setting_manager:
			setManagerClick();
			break;
			
		case R.id.top_iv_right3:
			deleteMems();
			break;
			
		}
	}
	
	/**
	 * Returns true as soon as one entry has the MEMBER role; an empty list gives false.
	 */
	public boolean hasMembers(List<CircleMemberVo> list){
		boolean hasMems = false;
		for(CircleMemberVo memberVo : list){
			if(CircleMemRole.MEMBER.equals(memberVo.getRole())){
				hasMems = true;
				break;
			}
		}
		return hasMems;
	}

	@Override
	public void onRefresh() {
		// A pull that arrives while a request is outstanding is dropped.
		if(refreshState != LOADING) {
			refreshState = LOADING;
			refresh();
		}
	}

	@Override
	public void onLoadMore() {
		if(refreshState != LOADING) {
			refreshState = LOADING;
			getMemsList(LOADMORE);
		}
	}
	
	@Override
	public void onReceiveMsg(Object t, int status) {
		// The header counts are updated before the member list is checked, so an empty page still
		// refreshes them but leaves the list, the cursor and the load-more state untouched.
		if(status == REFRESH || status == LOADMORE){
			CircleMembersEntity membersEntity = (CircleMembersEntity) t;
			CircleMembersEntity.ResInfo resInfo = membersEntity.getResInfo();
			
			if(resInfo == null){
				return;
			}
			CircleMemberReturnVo returnVo = resInfo.getCircleMemberReturnVo();
			if(returnVo == null){
				return;
			}
			int memCount = returnVo.getMemberCount();
			int adminCount = returnVo.getAdminCount();
			String countStr = "圈主、管理员（"+adminCount+"） 圈成员（"+memCount+"）";
			tvHead.setText(countStr);
			
			List<CircleMemberVo> list = returnVo.getMembers();
			if(list == null || list.size()==0){
				return;
			}
			// A short page marks the end: with pageSize 20, a page of 13 turns pull-to-load off. A
			// full page turns it on again only on refresh, so after a full load-more page it stays
			// as it was.
			if(list.size()<pageSize){
				lvMems.setPullLoadEnable(false);
			}else if(status == REFRESH){
				lvMems.setPullLoadEnable(true);
			}
			// The last row's id becomes the cursor for the next load-more, and isMember records
			// whether this page had plain members.
			lastId = list.get(list.size()-1).getId();
			isMember = hasMembers(list);
			// A refresh replaces memList and builds a fresh adapter. A load-more appends to
			// memList and creates an adapter over the same list only if none exists yet.
			if(status == REFRESH){
				memList = list;
				memAdapter = new CircleMemAdapter(this, memList);
				memAdapter.setMyRole(circleRole);
				memAdapter.setItemType(operatType);
				lvMems.setAdapter(memAdapter);
			}else{
				memList.addAll(list);
				
				if(memAdapter==null){
					memAdapter = new CircleMemAdapter(this, memList);
					memAdapter.setMyRole(circleRole);
					memAdapter.setItemType(operatType);
					lvMems.setAdapter(memAdapter);
				}else{
					memAdapter.setMyRole(circleRole);
					memAdapter.setItemType(operatType);
					memAdapter.notifyDataSetChanged();
				}
			}
		}
		// Only a reply with state 0 removes the checked rows, and it does so through the iterator
		// so that removal during traversal is allowed. Either way, the page then leaves delete
		// mode.
		if(status == DELETE_MEMS){
			TradeBase trade = (TradeBase) t;
			if(trade.getState() == 0){
				Iterator<CircleMemberVo> iterator = memList.iterator();
				while(iterator.hasNext()){
					if(iterator.next().isChecked()){
						iterator.remove();
					}
				}
				if(memAdapter !=null){
					memAdapter.notifyDataSetChanged();
				}
				ToastTools.show(this, "删除成功");
			}else{
				ToastTools.show(this, "删除失败");
			}
			setPageState();
		}
	}

	@Override
	public void onFinished() {
		// Closes the loading dialog, stops both pull indicators and resets refreshState, so the
		// next pull is accepted.
		LoadingDialogUtils.closeDialog(loadingDilog);
		lvMems.stopRefresh();
		lvMems.stopLoadMore();
		refreshState = START;
	}
}
