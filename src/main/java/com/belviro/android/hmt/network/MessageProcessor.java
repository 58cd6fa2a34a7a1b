/*
 * Handles plain private chat messages much as MapPrivateMessageProcessor handles map messages, but
 * the receipt goes to MessageAction and the text is saved through savePrivateChatText. Receipts
 * can arrive in batches. The list form pairs uuids with ids and passes each pair to the single
 * form. The single form also reports shares to ShareActivity and passes the friend's details to
 * RevisionTools.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RevisionTools;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;

import java.text.ParseException;
import java.util.List;

public class MessageProcessor {

    public void inMessage(ChatMessage message) throws ParseException {
        // count becomes 1 only for a message from another user, and is reset to 0 if the chat
        // update fails. The final value goes to saveOrUpdatePrivateSession.
        int count = 0;
        if (!message.getUsername().equals(
                MyApplication.instance.hmtUser.getUserid())) {
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "MessageAction", "feedBackRecevierMessage",
                    new Class<?>[]{String.class, Boolean.class}, new Object[]{message.getUuid(), MessageUtils.isPrivateChatViewOpening(message.getUsername())},
                    MyApplication.instance.getTicketKey());
            // While the client is not connecting, no receipt is written for this message.
            if (Client.INSTANCE.isConnecting()) {
                Client.INSTANCE.writeObject(call, false);
            }
            NotifyPupSelect.notifySelect(message);
            count=1;
        }
        if (!message.getUsername().equals(
                MyApplication.instance.hmtUser.getUserid())) {
            message.setFriendname(message.getUsername());
        }

        PrivateChatText privateChatText = ChatUtils
                .savePrivateChatText(message);
        if (!MessageUtils.updatePrivateMessageChat(privateChatText, message)) {
            count=0;
        }
        ProcessMessageUtils.saveOrUpdatePrivateSession(message, count);
    }

    public void sendReceiptMessage(List<String> listUUIDs, String time,
                                   List<Integer> listMessageId) {
        // The lists are paired by index, so listMessageId must be at least as long as listUUIDs.
        // For uuids a and b with ids 7 and 8, the single form runs for (a, 7) and then (b, 8),
        // both with the same time.
        for (int i = 0; i < listUUIDs.size(); i++) {
            sendReceiptMessage(listUUIDs.get(i), time, listMessageId.get(i));
        }

    }

    public void sendReceiptMessage(String uuid, String time,
                                   Integer netId) {
        // Removing the entry means a second receipt for the same uuid finds nothing cached. The
        // entry is cast to ChatMessage.
        SuperMessage message = MyApplication.instance.messageCacheMap
                .remove(uuid);
        ChatMessage chatMessage = (ChatMessage) message;
        // The open chat screen is updated only when it shows the friend this message went to.
        if (PrivateChatActivity.mPrivateActivity != null && chatMessage != null) {
            if (PrivateChatActivity.mPrivateActivity.friendName
                    .equals(chatMessage.getFriendname())) {
                PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid,
                        time, netId, true);
            }
        }
        ChatUtils.updatePrivateChatDataBase(uuid, time, netId, true);
        // no cached message for this uuid: nothing left to update in the session
        if (chatMessage == null) {
            return;
        }

        // If the share screen is open, it is told that a private share to this friend succeeded.
        if (ShareActivity.sendInstance != null) {
            ShareActivity.sendInstance.shareSucess("PRIVATE", chatMessage.getFriendname());
        }
        // The server's time and id replace the local ones before the session is saved with a count
        // of 0.
        chatMessage.setTime(time);
        chatMessage.setId(netId);

        ProcessMessageUtils.saveOrUpdatePrivateSession(chatMessage, 0);

        // Runs last, after the session is saved, with the friend's name, mark name and head
        // picture.
        RevisionTools.getInstance()
                .sendPrivateMessage(chatMessage.getFriendname(), chatMessage.getMarkName(), chatMessage.getHeadPic());
    }
}
