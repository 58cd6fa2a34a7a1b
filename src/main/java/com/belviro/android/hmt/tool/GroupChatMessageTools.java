/*
 * Helpers for the group chat screen's message list. One path finds the last-read message in the
 * loaded list and inserts a history marker entry just before it. Another works out which message
 * id to request next and sends the request to the server. It takes that id from the list, else
 * from the stored group messages, else from the newest-unread record. A last helper picks a local
 * path or a server URL for a voice message.
 */
package com.belviro.android.hmt.tool;

import android.content.Context;
import android.view.View;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GroupChatMessageTools {

	private static GroupChatMessageTools instance;

	/**
	 * Created on first use and reused afterwards.
	 */
	public static GroupChatMessageTools getInstance() {
		if (instance == null) {
			instance = new GroupChatMessageTools();
		}
		return instance;
	}

	/**
	 * 在已读位置插入历史标识
	 * @param container
	 * @param nrMoreView
	 * @param readedLastId
	 * @return
	 */
	public List<GroupChatEntity> checkAddNRPosition(List<GroupChatEntity> container, View nrMoreView,
			int readedLastId) {
		// Example: for ids [5, 6, 7] and readedLastId 6 the position is 1, so the marker goes in
		// at index 1 and the list becomes [5, marker, 6, 7]. The list is changed in place and also
		// returned.
		int position = getNRIdPosition(container, readedLastId);

		if (position >= 0) {
			GroupChatEntity entity = getHistroyGroupChatEntity(container.get(position).getDate());
			container.add(position, entity);
			// The header view is hidden only when a marker was inserted.
			if (nrMoreView != null) {
				nrMoreView.setVisibility(View.GONE);
			}
		}
		return container;
	}
	
	/**
	 * 返回增加历史或未读样式后结果（无头部控件）
	 * @param container
	 * @param readedLastId
	 * @return
	 */
	public List<GroupChatEntity> checkAddNRPosition(List<GroupChatEntity> container,  int readedLastId) {
		return checkAddNRPosition(container, null, readedLastId);
	}

	/**
	 * 返回最后已读消息的位置，没有则返回-1
	 * @param privateChatEntities
	 * @param readedLastId
	 * @return
	 */
	public int getNRIdPosition(List<GroupChatEntity> privateChatEntities, int readedLastId) {
		int position = -1;
		// The loop does not stop on a match, so with duplicate ids the last index wins. Entries
		// without an id are skipped, and -1 means no match.
		for (int i = 0; i < privateChatEntities.size(); i++) {
			Integer localId = privateChatEntities.get(i).getLocalNetMessageId();
			if (localId != null) {
				if (readedLastId == localId.intValue()) {
					position = i;
				}
			}
		}
		return position;
	}

	/**
	 * 历史聊天标识实体
	 * @param date 
	 * @return
	 */
	public GroupChatEntity getHistroyGroupChatEntity(Date date) {
		GroupChatEntity entity = new GroupChatEntity();
		entity.setSubType(EnumLocalMessageType.SEARCH_HISTORY.name());
		entity.setFromOrTo(EnumLocalMessageType.MESSAGE_RECEIEVE.name());
		// The marker takes its date, through DateUtils, from the message it is placed before. A
		// random sub id keeps each marker distinct.
		entity.setDate(DateUtils.getHistoryEntityDate(date));
		entity.setSubId(UUID.randomUUID().toString());
		return entity;
	}

	/**
	 * 第一个有效消息的 id
	 * @param groupMsgHistroy
	 * @return
	 */
	public int getGroupHistory(List<GroupChatEntity> groupMsgHistroy) {
		// Returns the id of the first entry that has one, or 0 for a null or empty list or when no
		// entry has an id.
		if (groupMsgHistroy == null || groupMsgHistroy.size() == 0) {
			return 0;
		}
		int msgId = 0;
		for (int i = 0; i < groupMsgHistroy.size(); i++) {
			GroupChatEntity entity = groupMsgHistroy.get(i);
			if (entity != null && entity.getLocalNetMessageId() != null) {
				msgId = entity.getLocalNetMessageId();
				return msgId;
			}
		}
		return msgId;
	}
	
	/**
	 * 有效消息的 id(无缓存数据时，查找数据库)
	 * @param groupMsgHistroy
	 * @param groupId
	 * @return
	 */
	public int getGroupHistroy(List<GroupChatEntity> groupMsgHistroy,String groupId) {
		int msgId = getGroupHistory(groupMsgHistroy);
		
		// A value below 1 means the list gave no usable id, so the database is consulted.
		if(msgId < 1) {
			WhereBuilder b = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
			try {
				// Rows are filtered by this group and the current user id; with the descending
				// flag, findFirst picks the stored message with the largest id.
				GroupChatEntity groupTemp = Dbutils.getInstance().getDM().selector(GroupChatEntity.class).where(b).orderBy("localNetMessageId", true).findFirst();
				if(groupTemp != null && groupTemp.getLocalNetMessageId()!= null && groupTemp.getLocalNetMessageId() > 0) {
					msgId = groupTemp.getLocalNetMessageId();
				}else {
					//从最新未读数据库中查找
					NewestLocalMessageEntity newest = NewestLocalEventUtils.getNewestGroup(groupId);
					if(newest!= null && newest.getMsgId() > 0) {
						msgId = newest.getMsgId();
					}
				}
				
				// This runs after either lookup, so the result is one past the found id (40 gives
				// 41), or 1 when nothing was found. If the query throws, the value from the list
				// is returned unchanged.
				msgId ++;
			} catch (DbException e) {
				e.printStackTrace();
			}
			 
		}
		return msgId;
	}
	
	/**
	 * The argument values are sent in the order group flag, message id, page size, matching the
	 * declared types.
	 */
	public void sendGetListCall(int msgId,String toFlag,int lineSize,Context mContext) {
		CallUtils.sendClient("SuperGroupMessageAction", "getNoCheckMessage",
				new Class[] {String.class,Integer.class,Integer.class},
				new Object[] {toFlag,msgId,lineSize},mContext);
	}

	
	/**
	 * 根据是否已缓存（下载至本地）返回语音的真实路径（本地路径/服务器路径）
	 * @param chatEntity
	 * @return
	 */
	public String getGroupAudioUrl(ChatEntity chatEntity) {
		 // The entity must be a group audio entity, or the cast throws.
		 GroupChatAudio chatAudio = (GroupChatAudio)chatEntity;
		 String pathUrl;
		// Only the exact value NO selects the local file path. Any other value, null included,
		// builds a server URL of host plus file path, with type GROUP, the group id as mark and
		// the current ticket key as query parameters.
		if ("NO".equals(chatAudio.getIfGetNet())) {
			//本地路径
			pathUrl = chatAudio.getFilePath();
		} else {
			pathUrl = MyApplication.HMT_HOST + chatAudio.getFilePath()
			+ "?type=GROUP&mark="+chatAudio.getGroupId()+"&ticketKey=" + MyApplication.instance.getTicketKey();
		}
		return pathUrl;
	}
}
