/*
 * Processes private file messages for the signed-in user. inMessage takes a file from another
 * user, or the user's own echoed file, and handles it in order. It sends a receipt for messages
 * from others, sets the friend name, saves the file, and lets MessageUtils update the open chat.
 * It then records the session with an unread count of 1 or 0. sendReceiptMessage handles the
 * server's confirmation of a sent file. It consumes the pending message from messageCacheMap,
 * marks it sent in the matching open chat, updates the database, and refreshes the session time
 * and id.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.tools.Client;

import java.text.ParseException;

import org.xutils.DbManager;

public class FilePrivateMessageProcessor {

	/**
	 * The database handle is static, so it is fetched once when the class loads and shared by all
	 * instances.
	 */
	private static DbManager dm = Dbutils.getInstance().getDM();

	public void inMessage(final FilePrivateMessage receiveObj) throws ParseException {

		boolean isFromOther = !receiveObj.getUsername().equals(
				MyApplication.instance.hmtUser.getUserid());
		boolean isUnread = false;
		if (isFromOther) {
			// The receipt tells the server whether the private chat with the sender is currently
			// open.
			Call call = new Call(EnumApp.HDYAPP,EnumClient.ANDRIOD,"filePrivateMessageAction",
					"feedBackRecevierMessage", new Class[] { String.class,Boolean.class },
					new Object[] {receiveObj.getUuid(),MessageUtils.isPrivateChatViewOpening(receiveObj.getUsername())},MyApplication.instance.getTicketKey());
			if(Client.INSTANCE.isConnecting()){
				Client.INSTANCE.writeObject(call,false);
			}
			NotifyPupSelect.notifySelect(receiveObj);
			isUnread = true;
		}
		// For an incoming file, the sender becomes the friend name, so the message is filed under
		// the conversation with that user.
		if (!receiveObj.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			receiveObj.setFriendname(receiveObj.getUsername());
		} 
	 
		final PrivateChatFile entity = ChatUtils.savePrivateChatFile(receiveObj);
		// The server uuid is set on the saved entity before it is passed to
		// updatePrivateMessageChat.
		entity.setNetUUid(receiveObj.getUuid());
		// A false result clears isUnread, so the session records 0 instead of 1.
		if(!MessageUtils.updatePrivateMessageChat(entity, receiveObj)){
			isUnread = false;
		}
		ProcessMessageUtils.saveOrUpdatePrivateSession(receiveObj,isUnread?1 : 0);
	}

	public void sendReceiptMessage(String uuid, String time,
			Integer serverId) {
		SuperPrivateMessage superMsg = (SuperPrivateMessage) MyApplication.instance.messageCacheMap.remove(uuid);
		FilePrivateMessage msg = (FilePrivateMessage) superMsg;
		// The success mark is shown only when the open chat's friend name matches the cached
		// message's friend.
		if (PrivateChatActivity.mPrivateActivity != null && msg != null
				&& PrivateChatActivity.mPrivateActivity.friendName.equals(msg.getFriendname()))
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time, serverId, true);
		// The database is updated by uuid even when no cached message was found.
		ChatUtils.updatePrivateChatDataBase(uuid, time, serverId,true);
		// no cached message for this uuid: nothing left to update in the session
		if (superMsg == null) {
			return;
		}
		superMsg.setTime(time);
		superMsg.setId(serverId);
		ProcessMessageUtils.saveOrUpdatePrivateSession(superMsg,0);
	}
}
