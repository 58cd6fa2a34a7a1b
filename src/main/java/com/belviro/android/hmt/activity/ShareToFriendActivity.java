/*
 * Lists the user's friends, grouped by friend group, as share targets for the model received in
 * "transferObj". onCreate builds the views, then initData stores the model and sends a
 * "getFriendsFromServer" call through Client while a progress dialog shows. When friend data
 * arrives, updateUI rebuilds the selectable rows on the UI thread and creates or refreshes the
 * adapter. Multi-selection goes through the ShareActivity base maps, with every row keyed by
 * friend name and the private-message type. A single chosen target is handed back to the adapter's
 * sucessTo.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.adapter.ShareFriendListViewAdapter;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.FriendVoSelect;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.SeletedEntity;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class ShareToFriendActivity extends ShareActivity implements View.OnClickListener {
	private RelativeLayout search;

	private ExpandableListView mExpandableListView;
	private ShareFriendListViewAdapter contactsAdapter;
	private LinearLayout ly_back;

	/**
	 * Set from the intent in initData before fetchFriends runs, so the adapter created in updateUI
	 * receives it.
	 */
	private ShareTools.ShareUrlModel model;

	private List<FriendVoSelect> listFriendVoSelect = new ArrayList<FriendVoSelect>();

	public static ShareToFriendActivity instance;
	
	private DbManager dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	
	@Override
	public void processAddSelet(SeletedEntity sourceEntity) {
		super.processAddSelet(sourceEntity);

		if (sourceEntity.isMultipleSeleted() && sourceEntity instanceof FriendVoSelect) {
			FriendVoSelect friendVoSelect = (FriendVoSelect) sourceEntity;
			// Counts private and group selections together. Once their sum exceeds MAX_SIZE, a
			// toast is shown and no ShareEntity is added.
			if(contactPersonFriendMap.size()+groupEntivityMap.size() > MAX_SIZE) {
				ToastTools.show(this, "最大不能超过"+MAX_SIZE);
			}else {
				contactsAdapter.notifyDataSetChanged();
				ShareEntity shareEntity = new ShareEntity(friendVoSelect.getFriendVo().getFriend().getMarkname(), friendVoSelect.getFriendVo().getFriend().getFriendname(),EnumLocalMessageType.MESSAGE_PRIVATE.name());
				shareEntity.setHeadPic(friendVoSelect.getFriendVo().getFriendInfo().getUserInfo().getHeadpic());
				shareEntity.setSourceEntity(sourceEntity);
				addSeleted(shareEntity );
			}
		} 
	}

	@Override
	public void processRemoveSelet(SeletedEntity sourceEntity) {
		super.processRemoveSelet(sourceEntity);
		// Every row here is a private chat, so the match uses the friend name and the fixed
		// private type.
		for (FriendVoSelect friendVoSelect : listFriendVoSelect) {
			String mark = friendVoSelect.getFriendVo().getFriend().getFriendname();
			String type = EnumLocalMessageType.MESSAGE_PRIVATE.name();
			if (mark.equals(sourceEntity.getSelectMark()) && type.equals(sourceEntity.getSelectType())) {
				friendVoSelect.setIsMultipleSeleted(false);
			}
		}
		if(contactsAdapter != null) {
			contactsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 单选按钮
	 */
	protected void setSingleSelected() {
		super.setSingleSelected();
		// 隐藏多选item(群、好友对应名称不显示复选框)
		if (listFriendVoSelect != null && !listFriendVoSelect.isEmpty()) {
			for (FriendVoSelect friendVoSelect : listFriendVoSelect) {
				friendVoSelect.setIsMultiple(false);
			}
			if (contactsAdapter != null) {
				contactsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 多选按钮
	 */
	protected void setMutipleSelected() {
		super.setMutipleSelected();
		// 显示多选item
		if (listFriendVoSelect != null && !listFriendVoSelect.isEmpty()) {
			for (FriendVoSelect friendVoSelect : listFriendVoSelect) {
				 friendVoSelect.setIsMultiple(true);
				// Only marks rows found in the selection map as checked. Rows not in the map keep
				// their old flag, unlike setShareSend, which also clears them.
				if(contactPersonFriendMap.containsKey(friendVoSelect.getFriendVo().getFriend().getFriendname())) {
					friendVoSelect.setIsMultipleSeleted(true);
				}
			}
			if (contactsAdapter != null) {
				contactsAdapter.notifyDataSetChanged();
			}
		}
	}
	 /**
     * 发送多人模式
     */
    protected void setShareSend() {
		super.setShareSend();
	    // 显示多选item
	    if (listFriendVoSelect != null && !listFriendVoSelect.isEmpty()) {
	        for (FriendVoSelect friendVoSelect : listFriendVoSelect) {
	             friendVoSelect.setIsMultiple(true);
	            if (contactPersonFriendMap.containsKey(friendVoSelect.getFriendVo().getFriend().getFriendname())) {
	                friendVoSelect.setIsMultipleSeleted(true);
	            } else {
	                friendVoSelect.setIsMultipleSeleted(false);
	            }
	        }
	        if (contactsAdapter != null) {
	            contactsAdapter.notifyDataSetChanged();
	        }
	    }
	}

	private void initView() {
		setContentView(R.layout.activity_share_to_friend);
		// The search bar id comes from the com.yalantis.ucrop R class, and onClick matches that
		// same constant.
		search  = (RelativeLayout) findViewById(com.yalantis.ucrop.R.id.search_bar);
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		this.onView = mExpandableListView;
		((TextView)findViewById(R.id.top_tv)).setText("发送给");
		((TextView) this.findViewById(R.id.tv_search)).setText("搜索好友或群组");
		this.ly_back = (LinearLayout) findViewById(R.id.ly_back);
		initHasSeletedView();
	}

	private void initListener() {
		search.setOnClickListener(this);
		ly_back.setOnClickListener(this);
		multipleChangeButton.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void fetchFriends() {
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
		// Requests the friend list with no arguments, authenticated by the application's ticket
		// key. The dialog opened above is hidden in updateUI.
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "friendAction", "getFriendsFromServer",new Class[] {}, new Object[] {},
				MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, false);
	}

	/**
	 * 更新UI
	 * @param friendList
	 */
	public void updateUI(final List<FriendVo> friendList,final List<FriendGroup> friendGroupList) {
		// listFriendVoSelect is cleared and rebuilt on the UI thread for each delivery.
		runOnUiThread(new Runnable() {
			public void run() {
				listFriendVoSelect.clear();
				for(FriendVo friendVo : friendList) {
					FriendVoSelect friendVoSelect = new FriendVoSelect();
					friendVoSelect.setFriendVo(friendVo);
					// Each row is keyed by friend name with the private-message type, matching the
					// keys used in processAddSelet and processRemoveSelet.
					friendVoSelect.setSelectMark(friendVo.getFriend().getFriendname());
					friendVoSelect.setSelectType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
					listFriendVoSelect.add(friendVoSelect);
				}
				// Runs after the rows are rebuilt, so the base class redraws the selected-items
				// bar for the new data.
				initSeletedView();
				if (sfProgrssDialog != null) {
					sfProgrssDialog.hideCustomProgressDialog();
				}
				
				// The first delivery creates the adapter with the share model. Later deliveries
				// reuse it with the new groups and rows.
				if (contactsAdapter == null) {
					contactsAdapter = new ShareFriendListViewAdapter(ShareToFriendActivity.this,
							friendGroupList,listFriendVoSelect,mExpandableListView);
					contactsAdapter.setModel(model);
					mExpandableListView.setAdapter(contactsAdapter);
				} else {
					contactsAdapter.initData(friendGroupList,listFriendVoSelect);
					contactsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

    private void initData() {
		instance = this;
		dm = Dbutils.getInstance().getDM();
		model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
		fetchFriends();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ly_back:
			finish();

			break;
		case com.yalantis.ucrop.R.id.search_bar:
			
			Intent search = new Intent(this, SearchShareActivity.class);
			search.putExtra("transferObj", model);
			// Only the share model is forwarded here, with no searchModels extra.
			startActivity(search);
			
			break;
		case R.id.multiple_change_button:
			clickMultiButtton();
		}

	}
	
	@Override
	public void finish() {
		super.finish();
		// Clears only this screen's static instance. The shared selection state is reset by
		// ShareToChooseActivity.finish.
		instance = null;
	}

	@Override
	public void sucessTo(Object obj) {
		
		 if(obj != null) {
         	// A non-null object means one target was chosen, and the adapter completes that share.
         	// Null means send to the multi-selection.
         	contactsAdapter.sucessTo(obj);
   
         }else { //多选分享
         	sendMutipleShare();
         }       
	}

}
