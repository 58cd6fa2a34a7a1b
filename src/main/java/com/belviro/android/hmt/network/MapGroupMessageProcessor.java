package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.GroupChatMap;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.MapGroupMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.tools.Client;

public class MapGroupMessageProcessor {

    /**
     * count is the unread increment for the session. It is 1 for a message from another user and 0
     * for the user's own. It drops back to 0 when the open group chat shows this group, in which
     * case the stored row is marked read.
     */
    public void inMessage(MapGroupMessage mapGroupMessage) {
        int count = 0;
        if (!mapGroupMessage.getUsername().equals(
                MyApplication.instance.hmtUser.getUserid())) {
            // The receipt tells the server whether this group's chat view is open. It is written
            // only while connected and is not queued otherwise.
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "mapGroupMessageAction", "feedBackRecevierMessage",
                    new Class<?>[]{String.class, Boolean.class},
                    new Object[]{
                            mapGroupMessage.getUuid(),
                            MessageUtils
                                    .isGroupChatViewOpening(mapGroupMessage
                                            .getGroupid())},
                    MyApplication.instance.getTicketKey());
            if (Client.INSTANCE.isConnecting()) {
                Client.INSTANCE.writeObject(call, false);
            }
            NotifyPupSelect.notifySelect(mapGroupMessage);
            count = 1;
        }
        GroupChatMap groupChatMap = ChatUtils
                .saveGroupChatMap(mapGroupMessage);
        if (GroupChatActivity.mGroupChatActivity != null) {
            if (GroupChatActivity.mGroupChatActivity.groupId
                    .equals(mapGroupMessage.getGroupid())) {
                count = 0;
                if (GroupChatActivity.mGroupChatActivity != null) {
                    groupChatMap.setStatus(EnumMessageStatus.HAS_READ.name());
                    GroupChatActivity.mGroupChatActivity
                            .updateGroupMessage(groupChatMap);
                }
            }
        }
        ProcessMessageUtils.saveOrUpdateGroupSession(mapGroupMessage,
                count);

    }

    /**
     * The pending message is taken out of messageCacheMap by uuid; when it is no longer cached only
     * the row is updated. The session is updated with count 0 because the message is the user's own.
     */
    public void sendGroupMessageSucess(String uuid, String time, Integer netId) {
        if (GroupChatActivity.mGroupChatActivity != null) {
            GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid, time,
                    netId, true);
        }
        ChatUtils.updateGroupChatDataBase(uuid, time, netId, true);
        SuperGroupMessage groupMessage = (SuperGroupMessage) MyApplication.instance.messageCacheMap
                .remove(uuid);
        if (groupMessage != null) {
            groupMessage.setTime(time);
            groupMessage.setId(netId);

            ProcessMessageUtils.saveOrUpdateGroupSession(groupMessage, 0);
        }
    }
}
