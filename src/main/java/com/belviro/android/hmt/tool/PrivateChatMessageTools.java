/*
 * Helpers for the private chat screen's message list, matching the group version. They insert a
 * history marker before the last-read message and choose the message id to ask the server for
 * next. That id comes from the list, else from the stored chat with this friend, else from the
 * newest-unread record. They also send that request and resolve a voice message to a local path or
 * a server URL.
 */
package com.belviro.android.hmt.tool;

import android.content.Context;
import android.view.View;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PrivateChatMessageTools {

	private static PrivateChatMessageTools instance;

	/**
	 * Built on the first call and reused on later ones.
	 */
	public static PrivateChatMessageTools getInstance() {
		if (instance == null) {
			instance = new PrivateChatMessageTools();
		}
		return instance;
	}

	/**
	 * 给从最新消息进入的消息添加（未读和历史标识）
	 * @param container
	 * @param readedLastId
	 * @param nrMoreView
	 * @return
	 */
	public  List<PrivateChatEntity> checkAddNRPosition(List<PrivateChatEntity> container, View nrMoreView, int readedLastId) {
		// Example: for ids [3, 8, 9] and readedLastId 9 the position is 2, so the marker is
		// inserted at index 2 ahead of message 9. The same list is changed and returned.
		int position = getNRIdPosition(container, readedLastId);
		
		if (position >= 0) {
			PrivateChatEntity entity = getHistroyPrivateChatEntity(container.get(position).getDate());

			container.add(position, entity);
			// The optional header view is hidden only when a marker went in.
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
	public List<PrivateChatEntity> checkAddNRPosition(List<PrivateChatEntity> container, int readedLastId) {
		return checkAddNRPosition(container, null, readedLastId);
	}

	/**
	 * 返回最后已读消息的位置，没有则返回-1
	 * @param privateChatEntities
	 * @param readedLastId
	 * @return
	 */
	public int getNRIdPosition(List<PrivateChatEntity> privateChatEntities, int readedLastId) {

		int position = -1;
		for (int i = 0; i < privateChatEntities.size(); i++) {
			if (privateChatEntities.get(i).getLocalNetMessageId() != null) {
				// The id is unboxed only after the null check. The loop continues past a match, so
				// it returns the last matching index, or -1 if none.
				if (readedLastId == (privateChatEntities.get(i).getLocalNetMessageId())) {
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
	public PrivateChatEntity getHistroyPrivateChatEntity(Date date) {
		PrivateChatEntity entity = new PrivateChatEntity();
		entity.setSubType(EnumLocalMessageType.SEARCH_HISTORY.name());
		entity.setFromOrTo(EnumLocalMessageType.MESSAGE_RECEIEVE.name());
		// Dated from the message it precedes via DateUtils; the random sub id gives every marker
		// its own key.
		entity.setDate(DateUtils.getHistoryEntityDate(date));
		entity.setSubId(UUID.randomUUID().toString());
		return entity;
	}

	
	/**
	 * 返回有效的id（非标识）
	 * @param privateMsgHistroy
	 * @return
	 */
	public int getPrivateHistory(List<PrivateChatEntity> privateMsgHistroy) {
		// Gives 0 for a null or empty list; otherwise the id of the first entry that has one, or 0
		// if no entry does.
		if (privateMsgHistroy == null || privateMsgHistroy.size() == 0) {
			return 0;
		}
		int msgId = 0;
		for (int i = 0; i < privateMsgHistroy.size(); i++) {
			PrivateChatEntity entity = privateMsgHistroy.get(i);
			if (entity != null && entity.getLocalNetMessageId() != null) {
				msgId = entity.getLocalNetMessageId();
				return msgId;
			}
		}
		return msgId;
	}

	/**
	 * 私聊数据为空的情况，读取数据库获取id
	 * @param privateMsgHistroy
	 * @param friendName
	 * @return
	 */
	public int getPrivateHistroy(List<PrivateChatEntity> privateMsgHistroy,String friendName) {
		int msgId = getPrivateHistory(privateMsgHistroy);

		// A result below 1 means the list had no usable id.
		if (msgId < 1) {
			WhereBuilder b = WhereBuilder.b("friendName", "=", friendName).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
			try {
				// Rows are filtered by this friend and the current user id; the descending order
				// makes findFirst return the largest stored id.
				PrivateChatEntity privateTemp = Dbutils.getInstance().getDM().selector(PrivateChatEntity.class).where(b).orderBy("localNetMessageId", true).findFirst();
				if (privateTemp != null && privateTemp.getLocalNetMessageId() != null && privateTemp.getLocalNetMessageId() > 0) {
					msgId = privateTemp.getLocalNetMessageId();
				}else {
					//在最新未读数据库中查找
					NewestLocalMessageEntity newest = NewestLocalEventUtils.getNewestPrivate(friendName);
					if(newest!= null && newest.getMsgId() > 0) {
						msgId = newest.getMsgId();
					}
				}
				// Applied whichever branch ran: a stored id of 12 yields 13, and finding nothing
				// yields 1. A DbException skips this and returns the value from the list.
				msgId++;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return msgId;
	}
	
	/**
	 * 请求离线私聊消息
	 * @param msgId
	 * @param friendName
	 * @param lineSize
	 * @param mContext
	 */
	public void sendGetListCall(int msgId,String friendName,int lineSize,Context mContext) {
		// Sends friend name, message id and page size in that order, matching the declared
		// parameter types.
		CallUtils.sendClient("SuperPrivateMessageAction", "getNoCheckMessage",
				new Class[] {String.class,Integer.class,Integer.class},
				new Object[] {friendName,msgId,lineSize},mContext);
	}

	
	/**
	 * 根据是否已缓存（下载至本地）返回语音的真实路径（本地路径/服务器路径）
	 * @param chatEntity
	 * @return
	 */
	public String getPrivateAudioUrl(ChatEntity chatEntity) {
		// Callers must pass a private audio entity, otherwise the cast throws.
		PrivateChatAudio chatAudio = (PrivateChatAudio)chatEntity;
		String pathUrl;
		// Any value other than exactly NO, null included, gives a server URL: host and file path,
		// then type PRIVATE, the entity's user name as mark and the current ticket key.
		if ("NO".equals(chatAudio.getIsGetNet())) {
			//本地路径
			pathUrl = chatAudio.getFilePath();
		} else {
			pathUrl = MyApplication.HMT_HOST + chatAudio.getFilePath()
					+ "?type=PRIVATE&mark="+chatAudio.getUserName()+"&ticketKey=" + MyApplication.instance.getTicketKey();
		}
		return pathUrl;
	}
}
