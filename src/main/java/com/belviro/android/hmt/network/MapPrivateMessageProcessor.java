/*
 * Handles incoming map private messages and the server's receipts for map messages this client
 * sent. For a message from someone else, inMessage acknowledges it to the server, raises a
 * notification and sets the friend name, then saves it and updates the chat and the session.
 * sendReceiptMessage takes the sent message out of the shared messageCacheMap, marks it sent in
 * the open chat screen and in the database, and then updates the session.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.PrivateChatMap;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.tools.Client;

import java.text.ParseException;

public class MapPrivateMessageProcessor {

    public void inMessage(MapPrivateMessage mapPrivateMessage)
            throws ParseException {
        int count = 0;
        // Only a message whose sender is not the current user gets a receipt, a notification and a
        // count of 1. The receipt also tells the server whether the private chat with that sender
        // is open.
        if (!mapPrivateMessage.getUsername().equals(
                MyApplication.instance.hmtUser.getUserid())) {
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "mapPrivateMessageAction", "feedBackRecevierMessage",
                    new Class<?>[]{String.class, Boolean.class},
                    new Object[]{
                            mapPrivateMessage.getUuid(),
                            MessageUtils
                                    .isPrivateChatViewOpening(mapPrivateMessage
                                            .getUsername())},
                    MyApplication.instance.getTicketKey());
            // The receipt is written only while the client is connecting; otherwise it is not sent
            // at all.
            if (Client.INSTANCE.isConnecting()) {
                Client.INSTANCE.writeObject(call, false);
            }
            NotifyPupSelect.notifySelect(mapPrivateMessage);
            count = 1;
        }
        if (!mapPrivateMessage.getUsername().equals(
                MyApplication.instance.hmtUser.getUserid())) {
            mapPrivateMessage.setFriendname(mapPrivateMessage.getUsername());
        }
        PrivateChatMap privateChatMap = ChatUtils
                .savePrivateChatMap(mapPrivateMessage);
        // If the chat update returns false, the count goes back to 0, so the session is saved
        // without counting this message.
        if (!MessageUtils.updatePrivateMessageChat(privateChatMap,
                mapPrivateMessage)) {
            count=0;
        }
        ProcessMessageUtils.saveOrUpdatePrivateSession(mapPrivateMessage, count);
    }

    public void sendReceiptMessage(String uuid, String time, Integer netId) {
        SuperPrivateMessage superMessage = (SuperPrivateMessage) MyApplication.instance.messageCacheMap
                .remove(uuid);
        // Unlike MessageProcessor, the open chat screen is told whatever friend it shows and
        // whether or not the uuid was cached.
        if (PrivateChatActivity.mPrivateActivity != null) {
            PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time,
                    netId, true);
        }
        ChatUtils.updatePrivateChatDataBase(uuid, time, netId, true);
        // Only a cached message gets the server's time and id and a session update with count 0.
        // The database update above runs either way.
        if (superMessage != null) {
            superMessage.setTime(time);
            superMessage.setId(netId);
            ProcessMessageUtils.saveOrUpdatePrivateSession(superMessage,
                    0);
        }
    }
}
