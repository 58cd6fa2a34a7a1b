/*
 * Handles incoming group messages and send confirmations for outgoing ones. inMessage acknowledges
 * other users' messages to the server, saves the text, and marks it read if its group chat is
 * open. It then updates the group session with a notice flag. sendGroupMessageSucess takes the
 * pending message out of the in-memory cache by UUID. It updates the open chat, the database, the
 * share screen, the session list and the group avatar with the server's time and id.
 */
package com.belviro.android.hmt.network;

import android.util.Log;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RevisionTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.tools.Client;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class GroupMessageProcessor {

    private DbManager dm;

    public GroupMessageProcessor() {
        dm = Dbutils.getInstance().getDM();
    }

    public void sendGroupMessageSucess() {
        Log.e("发送成功", "fasongchengf");
    }

    public void sendGroupMessageFailure() {
        Log.e("发送s失败", "fasongchengf");
    }

    public void inMessage(GroupMessage message) throws ParseException {

        boolean isNotice = true;

        // Messages from other users are acknowledged and raise a notification. The user's own
        // messages never count as a notice.
        if (!message.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "groupMessageAction", "feedBackRecevierMessage", new Class[]{String.class, Boolean.class}, new Object[]{message.getUuid(), MessageUtils.isGroupChatViewOpening(message.getGroupid())}, MyApplication.instance.getTicketKey());
            // The acknowledgement is written only while the client is connecting; otherwise it is
            // not sent.
            if (Client.INSTANCE.isConnecting()) {
                Client.INSTANCE.writeObject(call, false);
            }
            NotifyPupSelect.notifySelect(message);
        } else {
            isNotice = false;
        }
        GroupChatText text = ChatUtils.saveGroupChatText(message);
        if (GroupChatActivity.mGroupChatActivity != null) {
            // Compares the open chat's groupId with the message area. A match marks the text as
            // read and clears the notice flag.
            if (GroupChatActivity.mGroupChatActivity.groupId.equals(message.getArea())) {
                // --群聊界面消息阅读操作
                isNotice = false;
                if (GroupChatActivity.mGroupChatActivity != null) {
                    text.setStatus(EnumMessageStatus.HAS_READ.name());
                    GroupChatActivity.mGroupChatActivity.updateGroupMessage(text);
                }
            }
        }

        // Passes 1 when the message still counts as a notice, else 0.
        ProcessMessageUtils.saveOrUpdateGroupSession(message,isNotice ? 1 : 0);

    }

    /**
     * Walks uUIDs and ids in parallel by index, so ids must hold at least as many entries as
     * uUIDs.
     */
    public void sendGroupMessageSucess(List<String> uUIDs, String time, List<Integer> ids) {
        for (int i = 0; i < uUIDs.size(); i++) {
            sendGroupMessageSucess(uUIDs.get(i), time, ids.get(i));
        }
    }

    public void sendGroupMessageSucess(String UUID, String time, Integer id) {
        // remove() consumes the cached entry, so a second confirmation for the same UUID finds
        // null.
        GroupMessage message = (GroupMessage) MyApplication.instance.messageCacheMap.remove(UUID);
        if (GroupChatActivity.mGroupChatActivity != null && message != null) {
            if (GroupChatActivity.mGroupChatActivity.groupId.equals(message.getGroupid())) {
                GroupChatActivity.mGroupChatActivity.ifMessageSendOk(UUID, time, id, true);
            }
        }
        // 本地
        ChatUtils.updateGroupChatDataBase(UUID, time, id, true);
        // no cached message for this uuid: nothing left to update in the session
        if (message == null) {
            return;
        }
        if (ShareActivity.sendInstance != null) {
            ShareActivity.sendInstance.shareSucess("GROUP", message.getGroupid());
        }
        // 会话列表
        message.setTime(time);
        // The server-assigned time and id replace the local values before the session row is
        // written with a notice flag of 0.
        message.setId(id);
        ProcessMessageUtils.saveOrUpdateGroupSession(message,0);
        // 刷新群头像
        RevisionTools.getInstance().sendGroupMessage(message.getGroupid(), message.getGroupName(), message.getGroupHeadPic());
    }

}
