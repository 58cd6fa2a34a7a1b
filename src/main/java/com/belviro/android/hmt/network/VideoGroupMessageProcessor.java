package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.GroupChatVideo;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.tools.Client;

public class VideoGroupMessageProcessor {
	
	/**
	 * A message from another user is counted unread, acknowledged and notified. The count is reset
	 * when this group's chat is open.
	 */
	public void inMessage(VideoGroupMessage object) {

		int hasUnReadMessage = 0;
		if (!object.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			hasUnReadMessage = 1;
			Call feedBackCall = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "videoGroupMessageAction", "feedBackRecevierMessage",
					new Class[] { String.class,Boolean.class }, new Object[] { object.getUuid(),MessageUtils.isGroupChatViewOpening(object.getGroupid())}, MyApplication.instance.getTicketKey());
			// The acknowledgement is written only while connected, and it is not retried here.
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(feedBackCall,false);
			}
			NotifyPupSelect.notifySelect(object);
		}
		
		GroupChatVideo groupChatVideo = ChatUtils.saveGroupChatVideo(object);

		// If the open chat is this group, the saved row is marked read and shown, and the session
		// gets no unread count.
		if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(object.getGroupid())) {
			hasUnReadMessage = 0;
			if (GroupChatActivity.mGroupChatActivity != null) {
				groupChatVideo.setStatus(EnumMessageStatus.HAS_READ.name());
				GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatVideo);
			} 
		} 
		
		ProcessMessageUtils.saveOrUpdateGroupSession(object, hasUnReadMessage);
	}

	public void sendGroupMessageSucess(String uuid, String time,Integer netId) {
		// The pending message is taken out of the cache by uuid, then stamped with the server time
		// and netId before the session update.
		SuperGroupMessage groupChatMessage = (SuperGroupMessage) MyApplication.instance.messageCacheMap.remove(uuid);
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid, time,netId, true);
		}
		ChatUtils.updateGroupChatDataBase(uuid, time,netId, true) ;
		
		if (groupChatMessage != null) {
			groupChatMessage.setTime(time);
			groupChatMessage.setId(netId);
			ProcessMessageUtils.saveOrUpdateGroupSession(groupChatMessage, 0);
		}
	}
	
}
