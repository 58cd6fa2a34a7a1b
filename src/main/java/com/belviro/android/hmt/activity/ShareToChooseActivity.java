/*
 * Offers a user's recent private chats and groups as targets for shared text or a link, taken from
 * the "transferObj" extra or from a system share intent. In single mode, tapping a row builds a
 * one-item preview list and passes it to ShareTools.shareToRevision, with this activity as the
 * callback. sucessTo then sends to that chat or group when given an entity, or sends the
 * multi-selection when given null. In multi mode, rows toggle check marks and add or remove
 * ShareEntity items through the ShareActivity base, whose maps and lists are shared with the
 * friend and group screens and are reset in finish. The friend, group and search buttons forward
 * the same share model to those screens.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.RevisionEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.NumberUtils;
import com.belviro.android.hmt.adapter.MessageAdapter;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.hmt.vo.SeletedEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享之后转入此Activity
 */
public class ShareToChooseActivity extends ShareActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout search;

	private RelativeLayout chooseFriend;
	private RelativeLayout chooseGroup;
	private ListView mExpandableListView;
	private MessageAdapter messageAdapter;
	private LinearLayout ly_back;
	
	/**
	 * Rows shown by the adapter, which indexes this same list. onItemClick and processRemoveSelet
	 * rely on positions and marks matching it.
	 */
	private List<NewestLocalMessageEntity> messageEntityList = new ArrayList<NewestLocalMessageEntity>();

	public static ShareToChooseActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		instance = this;
		// When the screen is opened by a system share intent there is no "transferObj" extra, so
		// the plain EXTRA_TEXT is wrapped with the "text" tag instead.
		model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
		if(model == null) {
			String shareText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
			model = new ShareTools.ShareUrlModel(shareText, "text");
		}
		// Rows load only when a user is logged in. Otherwise the list stays empty and no adapter
		// is ever set.
		if (MyApplication.instance.hmtUser != null) {
			List<NewestLocalMessageEntity> messageEntities = NewestLocalEventUtils.orderMsgByTime(NewestLocalEventUtils.getNewestPrivateAndGroupList());
			for(NewestLocalMessageEntity messageEntity : messageEntities) {
				// A group row is keyed by its group id. A numeric id such as "1024" marks a custom
				// group, while a non-numeric id marks an area group. The same rule is used in
				// processAddSelet, onItemClick and sucessTo.
				if("GROUP".equals(messageEntity.getEnumNewestType())) {
					messageEntity.setSelectMark(messageEntity.getGroupId());
					if(NumberUtils.isNumber(messageEntity.getGroupId())) {
						messageEntity.setSelectType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
					}else {
						messageEntity.setSelectType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
					}
				}else {
					// A private row is keyed by friend name. This mark and type pair is what
					// processRemoveSelet compares against.
					messageEntity.setSelectMark(messageEntity.getFriendName());
					messageEntity.setSelectType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
				}
				messageEntityList.add(messageEntity);
			}
			// The adapter is created together with the first non-empty list load. That is why
			// setMutipleSelectedAction can refresh it without a null check once the list has rows.
			if (messageAdapter == null) {
				messageAdapter = new MessageAdapter(messageEntityList, this);

				mExpandableListView.setAdapter(messageAdapter);
			} else {
				messageAdapter.setList(messageEntityList);
				messageAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initView() {
		setContentView(R.layout.activity_share_to_choose);
		search = (LinearLayout) findViewById(R.id.search);
		((TextView) this.findViewById(R.id.tv_search)).setText("搜索");
		
		chooseFriend = (RelativeLayout) findViewById(R.id.share_choose_friend);

		chooseGroup = (RelativeLayout) findViewById(R.id.share_choose_group);
		initHasSeletedView();
		mExpandableListView = (ListView) findViewById(R.id.expandableListView);
		// Hands the list view to the ShareActivity base as its onView.
		this.onView = mExpandableListView;
		((TextView)findViewById(R.id.top_tv)).setText("发送给");
		this.ly_back = (LinearLayout) findViewById(R.id.ly_back);
	}

	private void initListener() {
		search.setOnClickListener(this);

		chooseFriend.setOnClickListener(this);
		chooseGroup.setOnClickListener(this);
		ly_back.setOnClickListener(this);
		multipleChangeButton.setOnClickListener(this);
		mExpandableListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ly_back:
			finish();

			break;
		case R.id.share_choose_friend:
			
			Intent friendIntent = new Intent(this, ShareToFriendActivity.class);
			friendIntent.putExtra("transferObj", model);
			startActivity(friendIntent);
			break;
		case R.id.share_choose_group:
			
			Intent groupIntent = new Intent(this, ShareToGroupActivity.class);
			groupIntent.putExtra("transferObj", model);
			startActivity(groupIntent);
			break;
		case R.id.search:
			
			Intent search = new Intent(this, SearchShareActivity.class);
			search.putExtra("transferObj", model);
			// Passes a snapshot of the current rows as SearchVo items, so the search screen
			// filters the same targets. The cast is needed because the declared List type is not
			// Serializable.
			search.putExtra("searchModels", (Serializable)getSearchModels());
			startActivity(search);
			
			break;
		case R.id.multiple_change_button:
			clickMultiButtton();
		}

	}

	/**
	 * 单选按钮
	 */
	protected void setSingleSelected() {
		super.setSingleSelected();
		// 隐藏多选item(群、好友对应名称不显示复选框)
		if (messageEntityList != null && !messageEntityList.isEmpty()) {
			for (NewestLocalMessageEntity sourceEntity : messageEntityList) {
				sourceEntity.setIsMultiple(false);
			}
		}
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 多选按钮
	 */
	protected void setMutipleSelected() {
		super.setMutipleSelected();
		// 显示多选item
		setMutipleSelectedAction();
	}

	/**
	 * Turns on checkboxes and restores each row's checked state from the base-class maps: friend
	 * name for private rows, group id for group rows. Rows of any other type get a checkbox but
	 * keep their previous checked flag.
	 */
	private void setMutipleSelectedAction() {
		if (messageEntityList != null && !messageEntityList.isEmpty()) {
			for (NewestLocalMessageEntity friendVoSelect : messageEntityList) {
				 friendVoSelect.setIsMultiple(true);
				if(friendVoSelect.getEnumNewestType().equals(EnumNewestType.PRVIVATE.name())) {
					String toSomebody = friendVoSelect.getFriendName();
					if(contactPersonFriendMap.containsKey(toSomebody)) {
						friendVoSelect.setIsMultipleSeleted(true);
					}else {
						friendVoSelect.setIsMultipleSeleted(false);
					}
				}else if(friendVoSelect.getEnumNewestType().equals(EnumNewestType.GROUP.name())) {
					String toSomebody = friendVoSelect.getGroupId();
					if(groupEntivityMap.containsKey(toSomebody)) {
						friendVoSelect.setIsMultipleSeleted(true);
					}else {
						friendVoSelect.setIsMultipleSeleted(false);
					}
				}
			}
			messageAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 发送多人模式
	 */
	protected void setShareSend(){
		super.setShareSend();
		// After a multi-send, re-syncs check marks with whatever the base class left in its
		// selection maps.
		setMutipleSelectedAction();
	}

	@Override
	public void cancel() {

	}
	
	/**
	 * 获取将要搜索的东西
	 * @return
	 */
	public List<SearchVo> getSearchModels(){
		List<SearchVo> lists = new ArrayList<SearchVo>();
		SearchVo searchModel;
		for(NewestLocalMessageEntity searchContendEntity : messageEntityList) {
			searchModel = new SearchVo();
			searchModel.setType(searchContendEntity.getEnumNewestType());
			// The title combines mark name and id, for example mark "Ann" with friend "ann01"
			// gives "Ann(ann01)". Rows that are neither private nor group still produce an item,
			// carrying only type, content and picture.
			if(searchContendEntity.getEnumNewestType().equals(EnumNewestType.PRVIVATE.name())) {
				searchModel.setTitle(searchContendEntity.getMarkName()+"("+searchContendEntity.getFriendName()+")");
				searchModel.setId(searchContendEntity.getFriendName());
				searchModel.setName(searchContendEntity.getMarkName());
			}else if(searchContendEntity.getEnumNewestType().equals(EnumNewestType.GROUP.name())) {
				searchModel.setTitle(searchContendEntity.getMarkName()+"("+searchContendEntity.getGroupId()+")");
				searchModel.setId(searchContendEntity.getGroupId());
				searchModel.setName(searchContendEntity.getMarkName());
			}
			searchModel.setContend(searchContendEntity.getContent());
			searchModel.setImageUrl(searchContendEntity.getHeadPic());
			lists.add(searchModel);
		}
		return lists;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight into messageEntityList because the adapter was built on that
		// list.
		NewestLocalMessageEntity messageEntity = messageEntityList.get(position);
		if (messageEntity.isMultiple()) {
			if (!messageEntity.isMultipleSeleted()){
				//处理添加逻辑
				processAddSelet(messageEntity);
			}else{
				//处理减法逻辑
				processRemoveSelet(messageEntity);
			}
		}else{
			List<RevisionEntity> lists = new ArrayList<RevisionEntity>();
			RevisionEntity revisionEntity = new RevisionEntity();
			String toSomebody = "";
			// For a private chat, the display name falls back to the friend name when the mark
			// name is null or empty. The avatar URL is the head picture path prefixed with
			// LOGIN_HOST.
			if(messageEntity.getEnumNewestType().equals(EnumNewestType.PRVIVATE.name())) {
				toSomebody = messageEntity.getMarkName();
				if(toSomebody == null || "".equals(toSomebody)) {
					toSomebody = messageEntity.getFriendName();
				}
				revisionEntity.setSelectIconId(R.mipmap.head_default);
				revisionEntity.setSelectIconUrl(MyApplication.LOGIN_HOST+messageEntity.getHeadPic());
			}else if(messageEntity.getEnumNewestType().equals(EnumNewestType.GROUP.name())) {
				toSomebody = messageEntity.getMarkName();
				// Custom (numeric-id) groups get a picture URL under HMT_HOST. Area groups get
				// only the built-in icon.
				if(NumberUtils.isNumber(messageEntity.getGroupId())) {
					revisionEntity.setSelectIconId(R.mipmap.custom_group);
					revisionEntity.setSelectIconUrl(MyApplication.HMT_HOST+messageEntity.getHeadPic());
				}else {
					revisionEntity.setSelectIconId(R.mipmap.group_message);
				}
			}
			revisionEntity.setSelectName(toSomebody);
			lists.add(revisionEntity);
			// The tapped entity travels with the preview so that sucessTo later receives it as a
			// non-null object.
			ShareTools.shareToRevision(this, mExpandableListView, model, this,lists,messageEntity);
		}
	}

	@Override
	public void processAddSelet(SeletedEntity sourceEntity) {
		super.processAddSelet(sourceEntity);
		// The base call decides whether the entity actually becomes selected. A ShareEntity is
		// added only when it did.
		if(sourceEntity.isMultipleSeleted()) {
			if(sourceEntity instanceof NewestLocalMessageEntity) {
				NewestLocalMessageEntity messageEntity1 = (NewestLocalMessageEntity) sourceEntity;
				String type = "";
				String name = "";
				if("GROUP".equals(messageEntity1.getEnumNewestType())) {
					if(NumberUtils.isNumber(messageEntity1.getGroupId())) {
						type = EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name();
					}else {
						type = EnumLocalMessageType.MESSAGE_AREA_GROUP.name();
					}
					name = messageEntity1.getGroupId();
				}else {
					type = EnumLocalMessageType.MESSAGE_PRIVATE.name();
					name = messageEntity1.getFriendName();
				}
				// Built with the same id and type rules as initData, so removal can later match it
				// by mark and type.
				ShareEntity entity = new ShareEntity(messageEntity1.getMarkName(),name,type);
				entity.setHeadPic(messageEntity1.getHeadPic());
				entity.setSourceEntity(messageEntity1);
				addSeleted(entity);
			}
			
		}
		
		if(messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void processRemoveSelet(SeletedEntity sourceEntity) {
		super.processRemoveSelet(sourceEntity);
		// Unchecks every row whose mark and type equal the removed entity's, so a friend and a
		// group with the same string stay distinct.
		for (NewestLocalMessageEntity messageEntity : messageEntityList) {
			String mark = messageEntity.getSelectMark();
			String type = messageEntity.getSelectType();
			if (mark.equals(sourceEntity.getSelectMark()) && type.equals(sourceEntity.getSelectType())) {
				messageEntity.setIsMultipleSeleted(false);
			}
		}
		if(messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void sucessTo(Object obj) {
		if(obj != null) {  //如果不为空，说明是单选一个
			NewestLocalMessageEntity messageEntity = (NewestLocalMessageEntity)obj;
			if(messageEntity.getEnumNewestType().equals(EnumNewestType.PRVIVATE.name())) { //如果是私聊，走私聊的方式
				// Maps the row to a friend by head picture, mark name and friend name before the
				// private-chat share.
				ContactPersonFriend contactPersonFriend = new ContactPersonFriend(messageEntity.getHeadPic(), messageEntity.getMarkName(), messageEntity.getFriendName());
				shareToPrivateChat(contactPersonFriend);
			}else if(messageEntity.getEnumNewestType().equals(EnumNewestType.GROUP.name())){ //如果是群组
				GroupEntivity groupEntivity = new GroupEntivity();
				groupEntivity.setGroupName(messageEntity.getMarkName());
				groupEntivity.setGroupId(messageEntity.getGroupId());
				// Only custom groups carry a group picture. Area groups are sent without one.
				if(NumberUtils.isNumber(messageEntity.getGroupId())) {
					groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
					groupEntivity.setGroupPic(messageEntity.getHeadPic());
				}else {
					groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
				}
				shareToGroup(groupEntivity);
			}
		}else { //多选分享
			sendMutipleShare();
		}		
	}

	@Override
	public void finish() {
		// Resets the static instance and the base-class selection state and share mode, so the
		// next share flow starts in single mode with nothing selected.
		super.finish();
		instance = null;
		sendInstance = null;
		lists.clear();
		contactPersonFriendMap.clear();
		groupEntivityMap.clear();
		shareStatus = this.SHARE_STATUS_SINGLE;
	}
	
}
