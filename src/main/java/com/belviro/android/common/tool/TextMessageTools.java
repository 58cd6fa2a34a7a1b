/*
 * Sends a shared text to one or more friends or groups over the client connection and records it
 * locally. Each send method first builds the message through getPrivateMessage or getGroupMessage.
 * These save the text row and the chat row to the xUtils database, add a message-table entry and
 * put the message into MyApplication's messageCacheMap under its uuid. The method then wraps the
 * message, or a list of them, in a Call aimed at an inMessage action. It writes that call only
 * while Client.INSTANCE reports a connection, otherwise it shows a disconnect toast, and the local
 * recording happens either way.
 */
package com.belviro.android.common.tool;

import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.network.GroupMessageProcessor;
import com.belviro.android.hmt.network.MessageProcessor;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Calls getMyChatMessage and sendMessageInit unqualified, as static members inherited from
 * SendMessageTools.
 */
public class TextMessageTools extends SendMessageTools {
    public static final String TEXT = "text";

    /**
     * 一对一发送消息
     *
     * @param shareActivity
     * @param contend              发送内容
     * @param contactPersonFriend 选择的好友
     */
    public static void sendPrivateMessage(ShareActivity shareActivity, String contend,
                                          ContactPersonFriend contactPersonFriend) {
        sendMessageInit(shareActivity);
        //3.获取单人聊天对象
        ChatMessage chatMessage = getPrivateMessage(contend, contactPersonFriend);
        // The sender id is set here, after getPrivateMessage has already put this same instance
        // into messageCacheMap, so the cached object gains the id as well.
        chatMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
        //4.生成一条call对象
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "MessageAction", "inMessage", new Class<?>[]{SuperMessage.class},
                new Object[]{chatMessage}, MyApplication.instance.getTicketKey());
        //5.发送网络
        if (!Client.INSTANCE.isConnecting()) {
            // When disconnected, the call is dropped with only a toast and is not queued, while
            // the rows saved in getPrivateMessage remain, so the message exists locally without
            // having been written to the server.
            Toast.makeText(shareActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // The Call carries a single SuperMessage argument, and every send in this class passes
            // false as the second writeObject argument.
            Client.INSTANCE.writeObject(call, false);
        }
        //6.写入本地
        try {
            // The same ChatMessage goes to MessageProcessor.inMessage after the network step; a
            // ParseException there is only printed, so the caller sees no failure.
            new MessageProcessor().inMessage(chatMessage);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一对多发送消息
     *
     * @param shareActivity
     * @param contend              发送内容
     * @param contactPersonFriends 选择的所有好友
     */
    public static void sendPriateMessages(ShareActivity shareActivity, String contend,
                                          Collection<ContactPersonFriend> contactPersonFriends) {
        // Batch form: each friend gets its own ChatMessage with its own uuid and database rows,
        // but all of them go out in one Call whose parameter type is List rather than
        // SuperMessage.
        List<ChatMessage> lists = new ArrayList<ChatMessage>();
        //2.循环生成ChatMessage
        for (ContactPersonFriend contactPersonFriend : contactPersonFriends) {
            //3.获取单人聊天对象
            ChatMessage privateMessage = getPrivateMessage(contend, contactPersonFriend);
            privateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            lists.add(privateMessage);
            try {
                // Each message is handed to MessageProcessor inside the loop, before the
                // connection check, so local records exist for every friend even when the later
                // write is skipped.
                new MessageProcessor().inMessage(privateMessage);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //4.生成一条call对象
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "MessageAction", "inMessage", new Class<?>[]{List.class},
                new Object[]{lists}, MyApplication.instance.getTicketKey());
        //5.发送网络
        if (!Client.INSTANCE.isConnecting()) {
            // One toast covers the whole batch; with an empty collection and a live connection, an
            // empty list is still written.
            Toast.makeText(shareActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * 发送群组消息
     */
    public static void sendGroupMessage(ShareActivity shareActivity, String contend, GroupEntivity groupEntivity) {
        sendMessageInit(shareActivity);
        GroupMessage groupMessage = getGroupMessage(contend, groupEntivity);
        // As in the private path, the sender id lands on the instance that getGroupMessage has
        // already cached.
        groupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
        //4.生成一条call对象
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "groupMessageAction", "inMessage",
                new Class<?>[]{SuperMessage.class},
                new Object[]{groupMessage}, MyApplication.instance.getTicketKey());
        //5.发送网络
        if (!Client.INSTANCE.isConnecting()) {
            // Group calls target groupMessageAction instead of MessageAction; the disconnected
            // branch behaves as in sendPrivateMessage.
            Toast.makeText(shareActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
        //6.写入本地
        try {
            // Local handling uses GroupMessageProcessor and runs after the network step, mirroring
            // sendPrivateMessage.
            new GroupMessageProcessor().inMessage(groupMessage);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 多人群发群组消息
     */
    public static void sendGroupMessages(ShareActivity shareActivity, String contend, Collection<GroupEntivity> groupEntivitys) {
        // One GroupMessage is built per group and processed locally inside the loop, then all are
        // sent together as one List call to groupMessageAction.
        List<GroupMessage> lists = new ArrayList<>();
        //2.循环生成GroupMessage
        for (GroupEntivity groupEntivity : groupEntivitys) {
            //3.获取群聊对象
            GroupMessage groupMessage = getGroupMessage(contend, groupEntivity);
            groupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
            lists.add(groupMessage);
            try {
                new GroupMessageProcessor().inMessage(groupMessage);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //4.生成一条call对象
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "groupMessageAction", "inMessage",
                new Class<?>[]{List.class},
                new Object[]{lists}, MyApplication.instance.getTicketKey());
        //5.发送网络
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(shareActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Builds and persists one outgoing group text. A MyChatMessage made from the group supplies
     * the uuid and date, and ChatUtils derives the text row and the group-chat row from it. Both
     * rows are saved or updated, and a DbException is only printed, so building continues.
     * MessageUtils then records the text with 0 as its second argument, and finally the wire
     * GroupMessage is filled from contend and the group.
     */
    private static GroupMessage getGroupMessage(String contend, GroupEntivity groupEntivity) {
        //1.获取管理器
        DbManager dm = Dbutils.getInstance().getDM();
        //2.获取所要保存的信息的基本实体
        MyChatMessage myChatMessage = getMyChatMessage(groupEntivity);
        myChatMessage.setContend(contend);
        //文本消息
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
        //4.获取文本表实体
        GroupChatText groupChatText = ChatUtils.getGroupChatText(myChatMessage);
        //3.获取群聊表实体
        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
        //6.存储到本地
        try {
            dm.saveOrUpdate(groupChatText);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        //7.存储到消息表中
        MessageUtils.saveGroupMessageEntity(groupChatText, 0);
        //8.构建通讯实体对象
        GroupMessage groupMessage = new GroupMessage();
        groupMessage.setContend(contend);
        groupMessage.setGroupName(groupEntivity.getGroupName());
        // Both area and groupid receive the group id.
        groupMessage.setArea(groupEntivity.getGroupId());
        groupMessage.setGroupid(groupEntivity.getGroupId());
        // The group type is compared with EnumLocalMessageType names. An area group becomes
        // AREA_GROUP_CHAT, and a custom group becomes GROUP_CHAT and also carries the group
        // picture. Any other type leaves the message type unset.
        if (groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            groupMessage.setType(EnumMessageType.AREA_GROUP_CHAT);
            //区域群组
        } else if (groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            //自定义群组
            groupMessage.setType(EnumMessageType.GROUP_CHAT);
            groupMessage.setGroupHeadPic(groupEntivity.getGroupPic());
        }
        // Reusing the local uuid ties the wire message to the saved rows and to its cache entry;
        // the time is the local date formatted by TimeUtils.getAllDateTime.
        groupMessage.setUuid(myChatMessage.getUuid());
        groupMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
        //存入缓存map，在返回状态时候用
        MyApplication.instance.messageCacheMap.put(groupMessage.getUuid(), groupMessage);
        return groupMessage;
    }

    /**
     * Private counterpart of getGroupMessage, in the same order: local entity, text and chat rows,
     * database save, message-table entry, then the wire ChatMessage cached by uuid.
     */
    private static ChatMessage getPrivateMessage(String contend, ContactPersonFriend contactPersonFriend) {
        //1.获取管理器
        DbManager dm = Dbutils.getInstance().getDM();
        //2.获取所要保存的信息的基本实体
        MyChatMessage myChatMessage = getMyChatMessage(contactPersonFriend);
        myChatMessage.setContend(contend);
        //文本消息
        myChatMessage.setLocalMessageType(EnumLocalMessageType.TEXT);
        //4.获取文本表实体
        PrivateChatText privateChatText = ChatUtils.getPrivateChatText(myChatMessage);
        //3.获取单聊表实体
        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
        //6.存储到本地
        try {
            // The text row is stored with saveBindingId, which in xUtils inserts it and binds the
            // generated id back onto privateChatText before savePrivateMessageEntity receives it;
            // the chat row uses saveOrUpdate.
            dm.saveBindingId(privateChatText);
            dm.saveOrUpdate(privateChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        //7.存储到消息表中
        MessageUtils.savePrivateMessageEntity(privateChatText, 0);
        //8.构建通讯实体对象
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContend(contend);
        // Friend name, mark name and head picture come from the chosen contact, and the caller
        // adds the sender id afterwards.
        chatMessage.setFriendname(contactPersonFriend.getFriendName());
        chatMessage.setUuid(myChatMessage.getUuid());
        chatMessage.setMarkName(contactPersonFriend.getMarkName());
        chatMessage.setHeadPic(contactPersonFriend.getImgUrl());
        chatMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
        //存入缓存map，在返回状态时候用
        MyApplication.instance.messageCacheMap.put(chatMessage.getUuid(), chatMessage);
        return chatMessage;
    }

}
