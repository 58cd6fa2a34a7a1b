/*
 * Applies transfer-account messages to local state and to the open screens. inMessage acknowledges
 * transfers from other users and updates the shown status, the database row and the session. It
 * then adds the transfer to a pending list when its status is 0, or removes it and refreshes the
 * transfer details screen otherwise. sendReceiptMessage marks a transfer this user sent as
 * delivered once the server confirms it.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.TransferAccountInfoActivity;
import com.belviro.android.hmt.entity.PrivateChatTransferAccount;
import com.belviro.android.hmt.entity.TransferLocalEntity;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.android.hmt.util.TransferDBUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.tools.Client;

import java.text.ParseException;

public class TransferAccountMessageProcessor {

    public void inMessage(TransferAccountMessage transferAccountMessage) throws ParseException {
        boolean isInMsg = false;
        // Only transfers sent by another user are acknowledged and notified. The friend name is
        // then set to the sender, so the check below matches an open chat with that sender.
        if (!transferAccountMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
            // 通知服务器已收到该消息
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                    "mapPrivateMessageAction",
                    "feedBackRecevierMessage",
                    new Class[]{String.class, Boolean.class},
                    new Object[]{transferAccountMessage.getUuid(),
                            MessageUtils.isPrivateChatViewOpening(transferAccountMessage.getUsername())},
                    MyApplication.instance.getTicketKey());
            // The acknowledgement is written only while the client is connecting; otherwise it is
            // not sent and processing continues.
            if (Client.INSTANCE.isConnecting()) {
                Client.INSTANCE.writeObject(call, false);
            }

            NotifyPupSelect.notifySelect(transferAccountMessage);
            isInMsg = true;
            transferAccountMessage.setFriendname(transferAccountMessage.getUsername());
        }
        //如果私聊界面未销毁，就更新该转账的显示状态
        if(PrivateChatActivity.mPrivateActivity != null) {
            if(PrivateChatActivity.mPrivateActivity.friendName.equals(transferAccountMessage.getFriendname())) {
                PrivateChatActivity.mPrivateActivity.changeTransferAccountUI(transferAccountMessage.getTransferId(),transferAccountMessage.getTransferStatus());
            }
        }
        ChatUtils.updateTransferAccountMessage(transferAccountMessage.getTransferId(),transferAccountMessage.getTransferStatus());
        PrivateChatTransferAccount privateChatTransferAccount =
                ChatUtils.savePrivateChatTransferAccount(transferAccountMessage);
        // If the chat update reports false, the message is not counted as unread in the session.
        if (!MessageUtils.updatePrivateMessageChat(privateChatTransferAccount, transferAccountMessage)) {
            isInMsg = false;
        }
        // The unread increment is 1 only for another user's transfer whose chat update succeeded,
        // and 0 otherwise. For example, an incoming transfer whose updatePrivateMessageChat
        // returns false adds 0.
        ProcessMessageUtils.saveOrUpdatePrivateSession(transferAccountMessage, isInMsg ? 1 : 0);
        //加入到转账列表
        if(transferAccountMessage.getTransferStatus().intValue() == 0) {
            TransferDBUtils.saveTransfer(new TransferLocalEntity(MyApplication.instance.hmtUser.getUserid(), transferAccountMessage.getFriendname(), transferAccountMessage.getTransferId()));
        } else {
            TransferDBUtils.DelTransfer(transferAccountMessage.getTransferId());
            //修改转账信息界面的数据
            if(TransferAccountInfoActivity.transferAccountInfoActivity != null) {
                TransferAccountInfoActivity.transferAccountInfoActivity.toRefreshView(transferAccountMessage.getTransferId());
            }
        }
    }

    //修改客户端状态（未送达--> 已送达）
    public void sendReceiptMessage(String uuid, String time, Integer netId) {
        // The message is cached under uuid when sent and may be absent here. remove takes it out, so each
        // receipt applies once. Server time and net id replace the local values before the session
        // is saved with no unread increment.
        TransferAccountMessage transferAccountMessage = (TransferAccountMessage)MyApplication.instance.messageCacheMap.remove(uuid);
        if(PrivateChatActivity.mPrivateActivity != null){
            PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time, netId, true);
        }
        ChatUtils.updatePrivateChatDataBase(uuid, time, netId, true);
        if (transferAccountMessage != null) {
            transferAccountMessage.setTime(time);
            transferAccountMessage.setId(netId);
            ProcessMessageUtils.saveOrUpdatePrivateSession(transferAccountMessage, 0);
        }
    }
}
