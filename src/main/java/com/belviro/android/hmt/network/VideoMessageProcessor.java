/*
 * Handles an incoming private video message and the server's receipt for a video message this
 * client sent. For a message from another user it sends a receipt, raises a notification and sets
 * the sender as the friend name. Every message is then saved, the open chat is updated, and the
 * private session is stored with an unread flag. The receipt path takes the pending message out of
 * the shared messageCacheMap, confirms it on the chat screen and in the database, and refreshes
 * the session.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.PrivateChatVideo;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.tools.Client;

public class VideoMessageProcessor  {

	public void inMessage(VideoPrivateMessage object) {
		
		// 1 marks the session unread; a message whose username is the current user's own id keeps
		// 0.
		int hasUnReadMessage = 0;
		if(!object.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			hasUnReadMessage = 1;
			//发送消息监听已经收到
			Call feedBackCall = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "videoMessageAction", "feedBackRecevierMessage",
					new Class[] { String.class, Boolean.class}, new Object[] { object.getUuid(), MessageUtils.isPrivateChatViewOpening(object.getUsername())}, MyApplication.instance.getTicketKey());
			// The receipt is written only while connected and is not retried here.
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(feedBackCall,false);
			}
			//notification页面通知
			NotifyPupSelect.notifySelect(object);
		}  

		if (!object.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			object.setFriendname(object.getUsername());
		}
	
		PrivateChatVideo text= null;
		text = ChatUtils.savePrivateChatVideo(object);

		// If updatePrivateMessageChat returns false, the unread flag is reset to 0 before the
		// session is saved.
		if (!MessageUtils.updatePrivateMessageChat(text, object)) {
			hasUnReadMessage = 0;
		}

		ProcessMessageUtils.saveOrUpdatePrivateSession(object, hasUnReadMessage);
	}

	/**
	 * 消息接收成功
	 * @param uuid
	 * @param time
	 */
	public void sendReceiptMessage(String uuid, String time,Integer netId) {
		// Removing the entry means a repeated receipt for the same uuid finds null and skips the
		// session update, though the screen and database are still updated.
		SuperPrivateMessage chatMessage = (SuperPrivateMessage) MyApplication.instance.messageCacheMap.remove(uuid);

		if (PrivateChatActivity.mPrivateActivity != null) {
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time,netId, true);
		} 
		ChatUtils.updatePrivateChatDataBase(uuid, time,netId, true) ;

		if (chatMessage != null) {
			chatMessage.setTime(time);
			chatMessage.setId(netId);
			ProcessMessageUtils.saveOrUpdatePrivateSession(chatMessage, 0);
		}
	}
}
