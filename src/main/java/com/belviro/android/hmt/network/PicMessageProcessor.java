/*
 * Handles picture chat messages in both directions and ends each path in
 * ProcessMessageUtils.saveOrUpdatePrivateSession. inMessage stores an incoming picture and, when
 * it came from another user, sends a receipt and raises a notification. sendReceiptMessage handles
 * the server's confirmation of a picture this user sent: it takes the outgoing message out of the
 * application-wide messageCacheMap, marks it sent in the open chat view and the database, and
 * refreshes the session list.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RevisionTools;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;

import java.text.ParseException;
import java.util.List;

public class PicMessageProcessor {

	/**
	 * 接收图片消息:来自他人的消息发送回执并通知
	 */
	public void inMessage(PicUploadMessage msg) throws ParseException {
		// count is the unread increment for the session: it is 1 only for another user's message
		// whose chat record update succeeds, and 0 otherwise.
		int count = 0;
		// A username equal to the logged-in user's id means the message is this user's own, so it
		// gets no receipt and no notification.
		if (!msg.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			// The receipt carries the uuid and whether the private chat view with the sender is
			// open.
			Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "PicMessageAction", "feedBackRecevierMessage", new Class[]{String.class, Boolean.class},
					new Object[]{msg.getUuid(), MessageUtils.isPrivateChatViewOpening(msg.getUsername())}, MyApplication.instance.getTicketKey());
			// The receipt is written only while connected; otherwise nothing is sent.
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
			NotifyPupSelect.notifySelect(msg);
			count = 1;
		}

		if(!msg.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			// The sender becomes the friend name, so the picture is filed under that conversation.
			msg.setFriendname(msg.getUsername());
		}

		PrivateChatPic chatMessage = ChatUtils.savePrivateChatPic(msg);
		// A failed chat record update resets count to 0, so the session gains no unread message.
		if (!MessageUtils.updatePrivateMessageChat(chatMessage, msg)) {
			count = 0;
		}

		ProcessMessageUtils.saveOrUpdatePrivateSession(msg, count);
	}

	/**
	 * 发送消息回执
	 */
	public void sendReceiptMessage(List<String> lisuuid, String time, List<Integer> netIds) {
		// Uuids and network ids are paired by index, so netIds must be at least as long as
		// lisuuid.
		for(int i=0;i<lisuuid.size();i++) {
			sendReceiptMessage(lisuuid.get(i),time,netIds.get(i));
		}

	}

	/**
	 * 发送消息回执
	 */
	public void sendReceiptMessage(String uuid, String time, Integer netId) {
		// remove both reads and evicts the cached message, so a repeated receipt for the same uuid
		// takes the database-only path below.
		SuperMessage superMessage = MyApplication.instance.messageCacheMap.remove(uuid);
		PicUploadMessage msg = (PicUploadMessage) superMessage;
		if (msg == null) {
			ChatUtils.updatePrivateChatDataBase(uuid,time,netId,true);
			return;
		}
		// The chat view is told only when it shows the friend this picture went to.
		if (PrivateChatActivity.mPrivateActivity != null && PrivateChatActivity.mPrivateActivity.friendName.equals(msg.getFriendname())) {
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid,time,netId,true);
		} 
		ChatUtils.updatePrivateChatDataBase(uuid,time,netId,true);

		if (ShareActivity.sendInstance != null) {
			ShareActivity.sendInstance.shareSucess("PRIVATE", msg.getFriendname());
		}
		
		//更新消息 和 新消息列表
		msg.setTime(time);
		// The server time and id replace the local values, and the session is then saved with 0
		// unread.
		msg.setId(netId);
		ProcessMessageUtils.saveOrUpdatePrivateSession(msg, 0);
		RevisionTools.getInstance().sendPrivateMessage(msg.getFriendname(),msg.getMarkName(),msg.getHeadPic());
	}
}
