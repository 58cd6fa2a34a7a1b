/*
 * Sends a pending text, taken from ShareActivity's static leave-comment maps, as a group or
 * private chat message. Each send builds a local MyChatMessage and saves its text and conversation
 * rows through the shared xUtils DbManager. It then builds the wire message, caches it in
 * MyApplication.messageCacheMap, writes a Call to Client.INSTANCE, and passes the message to a
 * message processor for local storage. One UUID and Date per send link the local rows, the cache
 * entry and the server message. Dbutils, MyApplication.instance and its current user must be ready
 * before use.
 */
package com.belviro.android.common.tool;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.network.GroupMessageProcessor;
import com.belviro.android.hmt.network.MessageProcessor;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.NumberUtils;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RevisionTools {
    /**
     * Fetched once when the singleton is built and shared by both send methods.
     */
    public DbManager dm = Dbutils.getInstance().getDM();
    private static RevisionTools instance;
    public static RevisionTools getInstance(){
        if(instance == null){
            synchronized(RevisionTools.class){
                if(instance == null){
                    instance = new RevisionTools();
                }
            }
        }
        return instance;
    }

    public void sendGroupMessage(String groupId, String groupName, String head_pic_url){
        // remove returns the text and also clears it, so a second call for the same group sends
        // nothing. Null or empty content skips the whole send.
        String content = ShareActivity.groupLeaveComments.remove(groupId);
        if (!TextUtils.isEmpty(content)){
            String groupType;
            // Ids accepted by NumberUtils.isNumber count as custom groups, which are sent as
            // GROUP_CHAT with a head pic. All other ids count as area groups, sent as
            // AREA_GROUP_CHAT without one.
            if(NumberUtils.isNumber(groupId)) {
                groupType = EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name();
            }else{
                groupType = EnumLocalMessageType.MESSAGE_AREA_GROUP.name();
            }
            // The uuid string later keys the cache entry and the server message, matching the
            // local rows built from it.
            UUID uuid = UUID.randomUUID();
            Date date = new Date();
            MyChatMessage myChatMessage = getGroupChatMessage(uuid,date,groupId,groupName,head_pic_url,groupType);
            myChatMessage.setContend(content);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
            GroupChatText groupChatText = ChatUtils.getGroupChatText(myChatMessage);
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
            // Database errors are printed and ignored. The message is still cached, sent and
            // processed.
            try {
                dm.saveOrUpdate(groupChatText);
                dm.saveOrUpdate(groupChatEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            GroupMessage groupMessage = new GroupMessage();
            groupMessage.setContend(content);
            groupMessage.setGroupName(groupName);
            // The group id is stored as both the area and the group id.
            groupMessage.setArea(groupId);
            groupMessage.setGroupid(groupId);
            groupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            if(groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
                groupMessage.setType(EnumMessageType.AREA_GROUP_CHAT);
            }else if(groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
                groupMessage.setType(EnumMessageType.GROUP_CHAT);
                groupMessage.setGroupHeadPic(head_pic_url);
            }
            groupMessage.setUuid(uuid.toString());
            groupMessage.setTime(TimeUtils.getAllDateTime(date));
            // Cached under the same uuid string that the local rows carry.
            MyApplication.instance.messageCacheMap.put(uuid.toString(), groupMessage);
            Call call = new Call(EnumClient.ANDRIOD,"groupMessageAction",
                    "inMessage", new Class[]{SuperMessage.class},
                    new Object[]{groupMessage},MyApplication.instance.getTicketKey());
            // Unlike the private path, this write does not check isConnecting first. A
            // ParseException from the processor below is printed and ignored.
            Client.INSTANCE.writeObject(call,false);
            //消息入库
            try {
                (new GroupMessageProcessor()).inMessage(groupMessage);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *发送单聊消息
     */
    public void sendPrivateMessage(String friendName, String markName, String head_pic_url){
        // Same take-and-clear behaviour as the group path, keyed by friend name.
        String content = ShareActivity.privateLeaveComments.remove(friendName);
        if (!TextUtils.isEmpty(content)){
            UUID uuid = UUID.randomUUID();
            Date date = new Date();
            //聊天Entity
            MyChatMessage myChatMessage = getPrivateChatMessage(uuid,date,friendName,markName,head_pic_url);
            myChatMessage.setContend(content);
            myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
            // Marks the message as sending. For groups, getGroupChatMessage sets this status
            // instead, because getPrivateChatMessage does not.
            myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
            //入库
            PrivateChatText privateChatText = ChatUtils.getPrivateChatText(myChatMessage);
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                // The text row is saved with saveBindingId, while the conversation entity uses
                // saveOrUpdate. Failures here are printed and the send continues.
                dm.saveBindingId(privateChatText);
                dm.saveOrUpdate(privateChatEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            //将聊天消息添加到缓存中
            ChatMessage chatMessage1 = new ChatMessage();
            chatMessage1.setContend(content);
            chatMessage1.setFriendname(friendName);
            chatMessage1.setUuid(uuid.toString());
            chatMessage1.setMarkName(markName);
            chatMessage1.setTime(TimeUtils.getAllDateTime(date));
            chatMessage1.setUsername(MyApplication.instance.hmtUser.getUserid());
            // Sets the username again with the same value, plus the head pic and mark name.
            initPrivateMessage(chatMessage1,markName,head_pic_url);
            MyApplication.instance.messageCacheMap.put(uuid.toString(), chatMessage1);
            //上传后台服务器
            Call call = new Call(EnumClient.ANDRIOD, "MessageAction",
                    "inMessage", new Class[]{SuperMessage.class},
                    new Object[]{chatMessage1},MyApplication.instance.getTicketKey());
            // When the client is not connecting, nothing is written. The message still stays in
            // the cache and goes to local storage.
            if(Client.INSTANCE.isConnecting()) {
                Client.INSTANCE.writeObject(call, false);
            }
            //本地入客联消息列表
            try {
                // Runs whether or not the write above happened.
                new MessageProcessor().inMessage(chatMessage1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //填充群聊消息实体
    private MyChatMessage getGroupChatMessage(UUID uuid, Date date,String groupId,String groupName,String head_pic_url,String groupType){
        // The friendname field holds the sender's own name. The group head pic is set only for
        // custom groups. A groupType matching neither enum name leaves the message type unset.
        MyChatMessage myChatMessage = new MyChatMessage();
        myChatMessage.setUuid(uuid.toString());
        myChatMessage.setGroupName(groupName);
        myChatMessage.setGroupId(groupId);
        myChatMessage.setStatus(EnumMessageStatus.HAS_READ);
        myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        myChatMessage.setDate(date);
        myChatMessage.setFriendname(MyApplication.instance.getCurrentUser().getName());
        if(groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())){
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
        }else if(groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())){
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            myChatMessage.setGroupHeadPic(head_pic_url);
        }
        return myChatMessage;
    }

    //填充单聊消息实体
    @NonNull
    private MyChatMessage getPrivateChatMessage(UUID uuid, Date date,String friendName,String markName,String head_pic_url) {
        // Leaves the send status unset; sendPrivateMessage sets it afterwards.
        MyChatMessage myChatMessage = new MyChatMessage();
        myChatMessage.setUuid(uuid.toString());
        myChatMessage.setMarkName(markName);
        myChatMessage.setHeadPic(head_pic_url);
        myChatMessage.setStatus(EnumMessageStatus.HAS_READ);
        myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        myChatMessage.setFriendname(friendName);
        myChatMessage.setDate(date);
        return myChatMessage;
    }

    /**
     * Takes the SuperPrivateMessage type so it can fill the ChatMessage built in
     * sendPrivateMessage.
     */
    private void initPrivateMessage(SuperPrivateMessage superPrivateMessage,String markName,String head_pic_url) {
        superPrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
        superPrivateMessage.setHeadPic(head_pic_url);
        superPrivateMessage.setMarkName(markName);
    }
}
