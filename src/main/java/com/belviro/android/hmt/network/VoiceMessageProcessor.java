/*
 * Handles voice messages pushed from the server and the server's receipt for a voice message this
 * client sent. inMessage acknowledges a message from another user over the socket client, hands it
 * to NotifyPupSelect, stores the audio, and then updates the private session. The session update
 * is passed 1 only when the message came from someone else and the chat update returned true.
 * sendReceiptMessage takes the pending message out of the application's message cache by uuid,
 * marks it sent in an open private chat screen and in the database, and refreshes the session with
 * the server's time and id.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.tools.Client;

public class VoiceMessageProcessor {

	public void inMessage(RecoderVoiceMessage voiceMessage) {
		
		Call call = null;
		boolean playSound = false;
		// Only messages whose username differs from the logged-in user's id are acknowledged and
		// marked for sound; the current user's own messages go straight to storage with the flag
		// still false.
		if(!voiceMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			// The acknowledgement carries the message uuid and whether the private chat view for
			// this sender is open, plus the ticket key.
			call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "videoMessageAction", "feedBackRecevierMessage",
					new Class<?>[] { String.class, Boolean.class }, new Object[] {
							(voiceMessage).getUuid(), MessageUtils.isPrivateChatViewOpening((voiceMessage).getUsername()) },
					MyApplication.instance.getTicketKey());
			// The acknowledgement is written only while the client reports it is connecting;
			// otherwise nothing is sent for this message.
			if(Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
			
			NotifyPupSelect.notifySelect(voiceMessage);
			
			playSound = true;
		}

		// This repeats the sender check so that friendname is set before savePrivateChatAudio and
		// updatePrivateMessageChat both receive voiceMessage.
		if(!voiceMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {//如果不是自己发的 username需要更新（对方发的username为该用户username company为公司名）
			voiceMessage.setFriendname(voiceMessage.getUsername());
		}
		
		PrivateChatAudio privateChatAudio = ChatUtils.savePrivateChatAudio(voiceMessage);
		// When the chat update returns false, the session is saved with 0 even for a message from
		// another user.
		if(!MessageUtils.updatePrivateMessageChat(privateChatAudio, voiceMessage)){
			playSound = false;
		}
		
		ProcessMessageUtils.saveOrUpdatePrivateSession(voiceMessage, (playSound) ? 1 : 0);
	}
	
	public void sendReceiptMessage(String uuid, String time, Integer netId) {
		// remove both reads and drops the cached message, so a second receipt for the same uuid
		// gets null and skips the session update, while the screen and database are still updated.
		SuperPrivateMessage superPrivateMessage = (SuperPrivateMessage) MyApplication.instance.messageCacheMap.remove(uuid);
            // 通知Activity语音发送服务器是否成功
            if (PrivateChatActivity.mPrivateActivity != null) {
                // The final true reports the send as successful.
                PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time, netId, true);
            }
            ChatUtils.updatePrivateChatDataBase(uuid, time, netId, true);
            if (superPrivateMessage != null) {
                superPrivateMessage.setTime(time);
                superPrivateMessage.setId(netId);
                ProcessMessageUtils.saveOrUpdatePrivateSession(superPrivateMessage, 0);
            }
	}
}
