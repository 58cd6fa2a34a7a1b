/*
 * Handles group picture messages in both directions. For a received picture, inMessage
 * acknowledges another member's message to the server when connected and raises a notification. It
 * then saves the picture, marks it read if that group's chat screen is open, and updates the group
 * session with an unread count of 0 or 1. The two sendGroupMessageSucess methods confirm the
 * user's own sent pictures. Each uuid is taken out of MyApplication's messageCacheMap and the
 * database row gets the server time and id. The open chat, the share screen and the group session
 * are then refreshed from the cached message.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RevisionTools;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;

import java.text.ParseException;
import java.util.List;

/**
 * 群组图片消息处理
 *
 */
public class PicGroupMessageProcessor {
	
	/**
	 *	接收到群组消息处理
	 * @param picGroupMessage
	 * @throws ParseException
	 */
	public void inMessage(PicGroupMessage picGroupMessage) throws ParseException {
		//自己的消息不弹出通知且不计为新消息
		int count = 0;
		// Messages whose username equals the current user's id skip the acknowledgement and the
		// notification, so count stays 0 for them.
		if (!picGroupMessage.getUsername().equals(
				MyApplication.instance.hmtUser.getUserid())) {
			Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
					"picGroupMessageAction", "feedBackRecevierMessage",
					new Class[] { String.class,Boolean.class }, new Object[] {
							picGroupMessage.getUuid(),MessageUtils.isGroupChatViewOpening(picGroupMessage.getGroupid()) }, MyApplication.instance.getTicketKey());
			// The acknowledgement is written only while Client.INSTANCE.isConnecting() is true;
			// otherwise it is dropped, but the notification still fires.
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call,false);
			}
			NotifyPupSelect.notifySelect(picGroupMessage);
			count = 1;
		}
		// 保存群图片消息到本地
		GroupChatPic gcM = ChatUtils.saveGroupChatPic(picGroupMessage);
		//当前消息如果在群页面，则直接将状态设置为已读，不计算为新消息
		if (GroupChatActivity.mGroupChatActivity != null
				&& GroupChatActivity.mGroupChatActivity.groupId.equals(picGroupMessage.getGroupid())) {
			//判断当前页面是否显示该新消息
			if (GroupChatActivity.mGroupChatActivity != null) {
				gcM.setStatus(EnumMessageStatus.HAS_READ.name());
				GroupChatActivity.mGroupChatActivity.updateGroupMessage(gcM);
			}
			// An open chat screen for this group overrides the earlier count, so another member's
			// picture arriving there counts 0.
			count = 0;
		}
		ProcessMessageUtils.saveOrUpdateGroupSession(picGroupMessage,count);
	}
	
	
	/**
	 *  发送群组消息成功批量处理
	 */
	public void sendGroupMessageSucess(List<String> listUUIDs, String time,
			List<Integer> listMessageId) {
		// listMessageId is read at the same index, so it must be at least as long as listUUIDs.
		// Uuid i pairs with id i, and all of them share one time.
		for (int i = 0; i < listUUIDs.size(); i++) {
			sendGroupMessageSucess(listUUIDs.get(i), time, listMessageId.get(i));
		}
	}
	
	/**
	 *  发送群组消息成功
	 */
	public void sendGroupMessageSucess(String uuid, String time, Integer netId) {
		// Removing the uuid from messageCacheMap means a second success for the same uuid finds
		// nothing; then only the database row is updated.
		SuperMessage superMessage = MyApplication.instance.messageCacheMap
				.remove(uuid);
		PicGroupMessage picGroupMessage = (PicGroupMessage) superMessage;
		if (GroupChatActivity.mGroupChatActivity!=null && picGroupMessage != null) {
			if(GroupChatActivity.mGroupChatActivity.groupId.equals(picGroupMessage.getGroupid())){
				GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid, time, netId, true);
			}
		}
		ChatUtils.updateGroupChatDataBase(uuid, time, netId, true);
		if (picGroupMessage == null) {
			return;
		}
		
		if(ShareActivity.sendInstance != null){
			ShareActivity.sendInstance.shareSucess("GROUP", picGroupMessage.getGroupid());
		}
		// The cached message takes the server time and id before the session update. That update
		// uses count 0, so the user's own send never adds to the unread count.
		picGroupMessage.setTime(time);
		picGroupMessage.setId(netId);
		ProcessMessageUtils.saveOrUpdateGroupSession(picGroupMessage, 0);
		RevisionTools.getInstance().sendGroupMessage(picGroupMessage.getGroupid(), picGroupMessage.getGroupName(),picGroupMessage.getGroupHeadPic());
	}
}
