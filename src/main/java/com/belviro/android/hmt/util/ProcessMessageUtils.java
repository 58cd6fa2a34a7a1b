/*
 * Turns incoming chat messages and group notices into local database rows through one shared
 * xUtils DbManager, and refreshes the conversation-list summaries for each chat. Group and private
 * batches skip messages recorded in RemoveMessageEntity and are sent by message type to ChatUtils
 * builders; red packets are built here so that existing rows are reused, and the built entities go
 * back to the caller. For offline batches, the newest stored messages of that conversation that
 * are missing from the batch are deleted first. Group notices are matched against earlier notices,
 * then produce per-type notice rows, group cleanup and closing of an open group chat. The session
 * methods build NewestVo summaries that carry an unread count and, for other group senders, a
 * sender prefix.
 */
package com.belviro.android.hmt.util;

import android.util.Log;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.CustomGroupNotice;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatMap;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupChatVideo;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.NoticeDeletManagerEntivity;
import com.belviro.android.hmt.entity.NoticeDeletMemberEntity;
import com.belviro.android.hmt.entity.NoticeDimissEntity;
import com.belviro.android.hmt.entity.NoticeExitGroupEntity;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.entity.NoticeSetGroupManagerEntity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatMap;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateChatTransferAccount;
import com.belviro.android.hmt.entity.PrivateChatVideo;
import com.belviro.android.hmt.entity.RefuseJoinGroupEntity;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.entity.TransferLocalEntity;
import com.belviro.android.hmt.fragment.MygroupFragment;
import com.belviro.android.hmt.network.FriendProcessor;
import com.belviro.enums.EnumGroupNoticeType;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.AtRecorder;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.MapGroupMessage;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsGroupMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RedPacketsPrivateMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.tools.NewestVoTools;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ProcessMessageUtils {

    /**
     * Fetched once when the class is initialised and shared by every static method here. The two
     * getLastSize query helpers call Dbutils.getInstance().getDM() again instead of using this
     * field.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * Builds a conversation summary from a red packet message and stores it as either a private or
     * a group summary, with count as its unread count. Every exception is caught and printed, so a
     * failure simply leaves no summary. That includes a ClassCastException when
     * NewestVoTools.create returns the other summary subtype from the one the send type selects.
     */
    public static void saveOrUpdateRedPacketsSession(RedPacketsMessage redPacketsMessage, int count){
        try {
            NewestVo newestVo = NewestVoTools.create(redPacketsMessage);
            newestVo.setCount(count);

            // SELF_SEND selects the private branch. Every other send type is treated as a group
            // packet, and its summary is cast to GroupNewestVo.
            if (redPacketsMessage.getSendtype()== EnumSendtype.SELF_SEND) {
                PrivateNewestVo privateNewestVo = (PrivateNewestVo) newestVo;
                privateNewestVo.setMarkName(redPacketsMessage.getMarkName());
                MessageUtils.saveOrUpdatePrivateNewestOnline(privateNewestVo);
            } else{
                GroupNewestVo groupNewestVo= (GroupNewestVo) newestVo;
                // The sender's mark name is prefixed only when the sender is someone else. For
                // example, username "u2" with mark name "Ann" and content "hi" becomes "Ann:hi".
                // The user's own packets and packets with no username keep the bare content.
                if(redPacketsMessage.getUsername() != null  && !MyApplication.instance.hmtUser.getUserid().equals(redPacketsMessage.getUsername())){
                    newestVo.setContend(redPacketsMessage.getMarkName()+":"+newestVo.getContend());
                }
                // Group name and picture come from the area-group name and group head picture of
                // the packet, not from a summary field.
                groupNewestVo.setGroupName(redPacketsMessage.getGroupareaname());
                groupNewestVo.setHeadPic(redPacketsMessage.getGroupHeadPic());
                MessageUtils.saveOrUpdateGroupNewestOnline(groupNewestVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the private and red packet variants, this has no try/catch, so failures from
     * NewestVoTools, the cast or MessageUtils reach the caller. In that case the nickname and
     * head-picture updates at the end are skipped.
     */
    public static void saveOrUpdateGroupSession(SuperGroupMessage groupMessage, int count) {
        NewestVo newestVo = NewestVoTools.create(groupMessage);
        // Same sender prefix rule as for red packets: "MarkName:content" only when the username is
        // set and differs from the current user id.
        if(groupMessage.getUsername() != null  && !MyApplication.instance.hmtUser.getUserid().equals(groupMessage.getUsername())){
            newestVo.setContend(groupMessage.getMarkName()+":"+newestVo.getContend());
        }
        newestVo.setCount(count);
        // Builds one AtRecorder per mentioned user name, tied to this message id and group id.
        // With no mentions the list is empty rather than null, so the summary always receives a
        // list. A name mentioned twice yields two recorders.
        List<AtRecorder> atRecorderList = new ArrayList<>();
        if(groupMessage.getAtUserNames() != null){
            for (String atUserName : groupMessage.getAtUserNames()) {
                atRecorderList.add(new AtRecorder(groupMessage.getId(), groupMessage.getGroupid(), atUserName));
            }
        }
        // A debug trace written at error level so that it shows under the default log filter.
        Log.e("saveOrUpdateNewestMsg","saveOrUpdateGroupSession---groupName:"+ groupMessage.getGroupName());
        newestVo.setAtRecorders(atRecorderList);
        // The cast relies on NewestVoTools.create returning a GroupNewestVo for a
        // SuperGroupMessage. If it does not, a ClassCastException escapes to the caller.
        MessageUtils.saveOrUpdateGroupNewestOnline((GroupNewestVo)newestVo);

        // After the summary is stored, the sender's mark name and head picture from this message
        // are written into the local group nickname data for that sender and group.
        GroupNickNameTools.changeLocalGroupNickName(groupMessage.getUsername(),groupMessage.getGroupid(),groupMessage.getMarkName());
        GroupNickNameTools.changeLocalGroupHeadPic(groupMessage.getUsername(),groupMessage.getGroupid(),groupMessage.getHeadPic());

    }

    /**
     * Builds and stores a private conversation summary carrying the friend's mark name and the
     * unread count. It also updates the local nickname for the friend. Any exception, including a
     * null username, is caught and printed, so nothing is stored in that case.
     */
    public static void saveOrUpdatePrivateSession(SuperPrivateMessage privateMessage, int count) {
        try {
            PrivateNewestVo newestVo = (PrivateNewestVo) NewestVoTools.create(privateMessage);
            newestVo.setMarkName(privateMessage.getMarkName());
            newestVo.setCount(count);
            // Must run after create and before the save, so that the fixed transfer text replaces
            // the default content that create produced.
            specialProcessorSession(newestVo,privateMessage);
            // When the current user sent the message, the summary's userid is replaced with the
            // friend name. The summary is then filed under the other party rather than under the
            // user's own id.
            if(privateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
                newestVo.setUserid(privateMessage.getFriendname());
            }
            MessageUtils.saveOrUpdatePrivateNewestOnline(newestVo);
            GroupNickNameTools.changeLocalPrivateNickName(privateMessage.getMarkName(),privateMessage.getFriendname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the summary content for the two transfer message types. One of two fixed texts is
     * chosen by whether the message's username is the current user. Every other type leaves the
     * content unchanged. The result of the first statement is discarded.
     */
    public static void specialProcessorSession(PrivateNewestVo newestVo,SuperPrivateMessage privateMessage) {
        newestVo.getNewestType();
        EnumMessageType type = privateMessage.getType();
        String contend;
        // Sending a transfer: the first text is shown when the current user made the transfer, the
        // second when a friend made it.
        if (type == EnumMessageType.SEND_TRANSFER_ACCOUNT) {
            if (privateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                contend = "[转账]待朋友确认收钱";
            } else {
                contend = "[转账]待你确认收钱";
            }
            newestVo.setContend(contend);
        } else if (type == EnumMessageType.RECEIVE_TRANSFER_ACCOUNT) {
            if (privateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
                contend = "[转账]你已确认收钱";
            } else {
                contend = "[转账]朋友已确认收钱";
            }
            newestVo.setContend(contend);
        }
    }


    /**
     * Passes the whole batch unchanged to a new FriendProcessor. The raw List cast drops the
     * element type so that it fits updateFriendsMsg.
     */
    public static void saveOrUpdateValidate(List<? extends SuperMessage> offLineSet) {
        new FriendProcessor().updateFriendsMsg((List) offLineSet);
    }

    /**
     * Each notice is handled inside its own try block. An exception on one element is printed and
     * the loop goes on with the next one. Examples are a ClassCastException when the element is
     * not a GroupNotice, or a DbException.
     */
    public static void saveOrUpdateGroupNotice(List<? extends SuperMessage> groupNotices) {
        for (SuperMessage superMessage : groupNotices) {

            // Marks whether this group's conversation summary must be deleted at the end of the
            // iteration. It is set by DISMISS, by EXIT when the current user is the leaving
            // member, and by REMOVE when the current user is the removed member.
            boolean isRemove = false;
            try {
                GroupNotice groupNotice = (GroupNotice) superMessage;
                Date date = new Date();
                // The current time in milliseconds, followed by a random UUID, gives a unique id.
                // The same id links the base CustomGroupNotice row to the type-specific row saved
                // further down.
                String noticeId = date.getTime() + UUID.randomUUID().toString();

                CustomGroupNotice customGroupNotice = new CustomGroupNotice();
                customGroupNotice.setGroupId(groupNotice.getGroupid());
                customGroupNotice.setGroupName(groupNotice.getGroupName());
                customGroupNotice.setNoticeId(noticeId);
                customGroupNotice.setDate(date);
                customGroupNotice.setDealName(groupNotice.getDealname());
                customGroupNotice.setMemberName(groupNotice.getMembername());
                // Rows are stamped with the current user id, so each account on the device sees
                // only its own notices. Every lookup below filters on this value.
                customGroupNotice.setUserName(MyApplication.instance.hmtUser.getUserid());
                customGroupNotice.setNoticeType(groupNotice.getNoticeType().name());
                customGroupNotice.setRemark(groupNotice.getRemark());
                customGroupNotice.setGroupPic(groupNotice.getGroupHeadPic());
                // A join request that already exists for the same user, group and requestor is
                // updated in place. Its state is refreshed from getState, and the linked
                // CustomGroupNotice, found by the old noticeId, gets the new date and remark. The
                // continue then skips creating new rows, so repeated requests leave a single
                // entry.
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.JOIN) {
                    WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", customGroupNotice.getUserName())
                            .and("groupId", "=", groupNotice.getGroupid())
                            .and("requestor", "=", customGroupNotice.getDealName());
                    NoticeRequestAddGroupEntity first = dm.selector(NoticeRequestAddGroupEntity.class)
                            .where(whereBuilder)
                            .findFirst();
                    if(first!=null){
                        first.setState(getState(groupNotice));
                        dm.update(first);
                        String noticeId1 = first.getNoticeId();
                        WhereBuilder whereBuilder1 = WhereBuilder.b("noticeId", "=", noticeId1);
                        KeyValue keyValue = new KeyValue("date", date);
                        KeyValue keyValue2 = new KeyValue("remark", groupNotice.getRemark());
                        dm.update(CustomGroupNotice.class, whereBuilder1,keyValue,keyValue2);
                        continue;
                    }
                }
                // Any other notice that matches user, group, dealer, type and member counts as a
                // repeat. Only its date and remark are refreshed before moving on. The
                // type-specific handling below, including group removal, therefore runs only the
                // first time a given notice arrives.
                WhereBuilder noticewhereBuilder = WhereBuilder.b("userName", "=", customGroupNotice.getUserName())
                        .and("groupId", "=", groupNotice.getGroupid())
                        .and("dealName", "=", customGroupNotice.getDealName())
                        .and("noticeType", "=", customGroupNotice.getNoticeType())
                        .and("memberName", "=", groupNotice.getMembername());

                CustomGroupNotice dataCustomGroupNotice = dm.selector(CustomGroupNotice.class)
                        .where(noticewhereBuilder)
                        .findFirst();
                if(dataCustomGroupNotice!=null){
                    dataCustomGroupNotice.setDate(date);
                    dataCustomGroupNotice.setRemark(groupNotice.getRemark());
                    dm.update(dataCustomGroupNotice);
                    continue;
                }
                // A new notice saves its base row first. The type-specific rows that follow reuse
                // the same noticeId.
                dm.save(customGroupNotice);

                if (groupNotice.getNoticeType() == EnumGroupNoticeType.DISMISS) {

                    // Dismissal records the event and then cleans up the group locally. It deletes
                    // the user's CustomGroupEntivity row for the group, drops stored member
                    // version data, refreshes the group list, deletes the chat messages and closes
                    // an open chat screen.
                    NoticeDimissEntity noticeDimissEntity = new NoticeDimissEntity();
                    noticeDimissEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    noticeDimissEntity.setNoticeId(noticeId);
                    noticeDimissEntity.setGroupName(groupNotice.getGroupName());
                    noticeDimissEntity.setPicUrl(groupNotice.getGroupHeadPic());
                    dm.save(noticeDimissEntity);

                    WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                            .and("groupId", "=", groupNotice.getGroupid());
                    dm.delete(CustomGroupEntivity.class, whereBuilder);

                    GroupMemberIncrementUtils.deleteGroupMemberVersionOnline(groupNotice.getGroupid() + "");

                    // Both static screen references must be set. When the home screen or the group
                    // list has not been created, there is nothing to refresh and the step is
                    // skipped.
                    if (HomeActivity.homeActivity != null && MygroupFragment.mygroupFragment != null) {
                        MygroupFragment.mygroupFragment.refreshMygroup();
                    }
                    ChatUtils.deleteMessageIfExit(groupNotice.getGroupid() + "");
                    // The chat screen is closed only if it is currently showing this same group.
                    // finish is posted with runOnUiThread because activity calls belong on the
                    // main thread.
                    if (GroupChatActivity.mGroupChatActivity != null &&
                            GroupChatActivity.mGroupChatActivity.groupId.equals("" + groupNotice.getGroupid())) {
                        GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //群已经被解散啦！
                                GroupChatActivity.mGroupChatActivity.finish();
                            }
                        });

                    }
                    isRemove = true;
                }
                // A leave record is saved whenever any member leaves. The summary is removed only
                // when the member who left is the current user.
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.EXIT) {
                    NoticeExitGroupEntity noticeExitGroupEntity = new NoticeExitGroupEntity();
                    noticeExitGroupEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    noticeExitGroupEntity.setNoticeId(noticeId);
                    noticeExitGroupEntity.setPicUrl(groupNotice.getGroupHeadPic());
                    noticeExitGroupEntity.setGroupName(groupNotice.getGroupName());
                    dm.save(noticeExitGroupEntity);
                    if (groupNotice.getMembername().equals(MyApplication.instance.hmtUser.getUserid())) {
                        isRemove = true;
                    }
                }
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.INVITE) {
                }

                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REFUSE_JOIN) {

                    // A refusal record always has the state "refuse", unlike join requests, whose
                    // state comes from getState.
                    RefuseJoinGroupEntity refuseJoinGroupEntity = new RefuseJoinGroupEntity();
                    refuseJoinGroupEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    refuseJoinGroupEntity.setNoticeId(noticeId);
                    refuseJoinGroupEntity.setPicUrl(groupNotice.getGroupHeadPic());
                    refuseJoinGroupEntity.setGroupName(groupNotice.getGroupName());
                    refuseJoinGroupEntity.setGroupId(groupNotice.getGroupid());
                    refuseJoinGroupEntity.setState("refuse");
                    dm.save(refuseJoinGroupEntity);

                }

                // A removal record is always saved. Only when the removed member is the current
                // user are the group messages deleted and an open chat on that group closed.
                // Unlike dismissal, this branch leaves the CustomGroupEntivity row and member
                // version data as they are.
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE) {
                    NoticeDeletMemberEntity noticeDeletMemberEntivity = new NoticeDeletMemberEntity();
                    noticeDeletMemberEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    noticeDeletMemberEntivity.setGroupName(groupNotice.getGroupName());
                    noticeDeletMemberEntivity.setPicUrl(groupNotice.getGroupHeadPic());
                    noticeDeletMemberEntivity.setNoticeId(noticeId);
                    dm.save(noticeDeletMemberEntivity);
                    if (MyApplication.instance.hmtUser.getUserid().equals(groupNotice.getMembername())) {

                        ChatUtils.deleteMessageIfExit(groupNotice.getGroupid() + "");
                        if (GroupChatActivity.mGroupChatActivity != null &&
                                GroupChatActivity.mGroupChatActivity.groupId.equals("" + groupNotice.getGroupid())) {
                            GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GroupChatActivity.mGroupChatActivity.finish();
                                }
                            });

                        }
                        isRemove = true;
                    }
                }

                // Granting and revoking administrator rights store only a record with the group
                // name, picture and noticeId. Neither touches the group or its messages.
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.SET_ADMINISTRATOR) {
                    NoticeSetGroupManagerEntity noticeSetGroupManagerEntity = new NoticeSetGroupManagerEntity();
                    noticeSetGroupManagerEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    noticeSetGroupManagerEntity.setNoticeId(noticeId);
                    noticeSetGroupManagerEntity.setPicUrl(groupNotice.getGroupHeadPic());
                    noticeSetGroupManagerEntity.setGroupName(groupNotice.getGroupName());
                    dm.save(noticeSetGroupManagerEntity);

                }
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE_ADMINISTRATOR) {

                    NoticeDeletManagerEntivity noticeDeletManagerEntivity = new NoticeDeletManagerEntivity();
                    noticeDeletManagerEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    noticeDeletManagerEntivity.setNoticeId(noticeId);
                    noticeDeletManagerEntivity.setGroupName(groupNotice.getGroupName());
                    noticeDeletManagerEntivity.setPicUrl(groupNotice.getGroupHeadPic());
                    dm.save(noticeDeletManagerEntivity);

                }
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.JOIN) {

                    // The first join request for a requestor is stored with requestor set to
                    // dealname and friendName set to membername. Its state comes from getState,
                    // and these are the fields the earlier JOIN lookup matches on.
                    NoticeRequestAddGroupEntity noticeRequestAddGroupEntity = new NoticeRequestAddGroupEntity();
                    noticeRequestAddGroupEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    noticeRequestAddGroupEntity.setGroupName(groupNotice.getGroupName());
                    noticeRequestAddGroupEntity.setNoticeId(noticeId);
                    noticeRequestAddGroupEntity.setPicUrl(groupNotice.getGroupHeadPic());
                    noticeRequestAddGroupEntity.setFriendName(groupNotice.getMembername());
                    noticeRequestAddGroupEntity.setGroupId(groupNotice.getGroupid());
                    noticeRequestAddGroupEntity.setRequestor(groupNotice.getDealname());
                    noticeRequestAddGroupEntity.setState(getState(groupNotice));
                    dm.save(noticeRequestAddGroupEntity);
                }

                // Runs last, after all type-specific rows are saved, and deletes the group's entry
                // from the conversation list.
                if (isRemove) {
                    NewestLocalEventUtils.deleteNewestGroup(groupNotice.getGroupid() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the notice status code to a request state string. 0 gives "wait_for_dispose", 1 gives
     * "agree", 2 gives "refuse", and any other value gives null. For example, status 1 is stored
     * as "agree".
     */
    public static String getState(GroupNotice groupNotice) {
        return groupNotice.getNoticeStatus() == 0 ? "wait_for_dispose" :
                1 == groupNotice.getNoticeStatus() ? "agree"
                        : 2 == groupNotice.getNoticeStatus() ? "refuse" : null;
    }

    /**
     * The offline variant passes true, so local messages that are missing from the batch are
     * pruned before the batch is saved.
     */
    public static List<GroupChatEntity> saveOrUpdateGroupMessageOffline(List<? extends SuperMessage> lists) {
        return saveOrUpdateGroupMessage(lists,true);
    }

    public static List<GroupChatEntity> saveOrUpdateGroupMessageOnline(List<? extends SuperMessage> lists) {
        return saveOrUpdateGroupMessage(lists,false);
    }

    /**
     * Returns the entities built for the batch in input order. A DbException during pruning is
     * printed and saving still proceeds. The loop sits inside one try block, so an exception on
     * any message stops the rest of the batch, and only the entities built so far are returned.
     */
    public static List<GroupChatEntity> saveOrUpdateGroupMessage(List<? extends SuperMessage> lists,boolean isOffline) {
        if(isOffline){
            try {
                checkGroupRemove(lists);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        List<GroupChatEntity> groupChatEntityList = new ArrayList<>();
        try {
            for (SuperMessage superMessage : lists) {
                // Messages the user has deleted locally are recorded in RemoveMessageEntity and
                // are skipped, so a redelivered batch does not bring them back.
                if (isMessageDelete(superMessage.getId(),RemoveMessageEntity.GROUP_TYPE)) {
                    continue;
                }
                // Area and custom group variants of each kind share one ChatUtils builder. Each
                // cast assumes the concrete class matches the type. Types not listed here are
                // silently dropped from the result.
                if (superMessage.getType() == EnumMessageType.AREA_GROUP_CHAT ||
                        superMessage.getType() == EnumMessageType.GROUP_CHAT) {
                    GroupMessage groupMessage = (GroupMessage) superMessage;
                    GroupChatText groupChatText = ChatUtils.saveGroupChatText(groupMessage);
                    groupChatEntityList.add(groupChatText);
                } else if (superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC
                        || superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
                    PicGroupMessage picGroupMessage = (PicGroupMessage) superMessage;
                    GroupChatPic groupChatPic = ChatUtils.saveGroupChatPic(picGroupMessage);
                    groupChatEntityList.add(groupChatPic);
                }else if(superMessage.getType() == EnumMessageType.CUSTOM_GROUP_RED_PACEKTS ||
                        superMessage.getType() == EnumMessageType.AREA_GROUP_RED_PACEKTS){
                    // Red packets are built by the local helper rather than ChatUtils. An existing
                    // row with the same uuid is reused and updated instead of duplicated.
                    RedPacketsGroupMessage redPacketsMessage = (RedPacketsGroupMessage) superMessage;
                    GroupChatRedPackets groupChatRedPackets = getGroupChatRedPackets(redPacketsMessage);
                    groupChatEntityList.add(groupChatRedPackets);
                }else if(superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE ||
                        superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE){
                    VoiceGroupMessage voiceGroupMessage = (VoiceGroupMessage) superMessage;
                    GroupChatAudio groupChatAudio = ChatUtils.saveGroupChatAudio(voiceGroupMessage);
                    groupChatEntityList.add(groupChatAudio);
                }else if(superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VIDEO ||
                        superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VIDEO){
                    VideoGroupMessage videoGroupMessage = (VideoGroupMessage) superMessage;
                    GroupChatVideo groupChatVideo = ChatUtils.saveGroupChatVideo(videoGroupMessage);
                    groupChatEntityList.add(groupChatVideo);
                }else if(superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_MAP ||
                        superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_MAP){
                    MapGroupMessage mapGroupMessage = (MapGroupMessage) superMessage;
                    GroupChatMap groupChatMap = ChatUtils.saveGroupChatMap(mapGroupMessage);
                    groupChatEntityList.add(groupChatMap);

                }else if(superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE ||
                        superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE){
                    FileGroupMessage fileGroupMessage = (FileGroupMessage) superMessage;
                    GroupChatFile groupChatFile = ChatUtils.saveGroupChatFile(fileGroupMessage);
                    groupChatEntityList.add(groupChatFile);
                }else if(superMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE ||
                        superMessage.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE){
                    ShareGroupMessage shareGroupMessage = (ShareGroupMessage) superMessage;
                    GroupChatShare groupChatShare = ChatUtils.saveGroupChatShare(shareGroupMessage);
                    groupChatEntityList.add(groupChatShare);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return groupChatEntityList;
    }

    /**
     * Assumes every message in the batch belongs to the group of the first one. It fetches up to
     * 15 of the newest local messages for that group and deletes each one whose net id is missing
     * from the batch. For example, if the batch holds ids 101 and 102 and the local rows hold 100,
     * 101 and 102, only 100 is removed.
     */
    private static void checkGroupRemove(List<? extends SuperMessage> lists) throws DbException {
        if(lists == null || lists.isEmpty()){
            return;
        }
        SuperGroupMessage groupMessage = ((SuperGroupMessage) lists.get(0));
        List<GroupChatEntity> lastSizeGroupEntityList = getLastSizeGroupEntity(15, groupMessage.getGroupid());
        if(lastSizeGroupEntityList != null){
            for (GroupChatEntity groupChatEntity : lastSizeGroupEntityList) {
                compareToSuperGroup(lists,groupChatEntity);
            }
        }
    }

    //本地有netid，网络没有，删除
    private static List<GroupChatEntity> getLastSizeGroupEntity(int lastSize, String groupId) {
        // Selects the current user's messages in this group that carry a localNetMessageId, newest
        // first, because orderBy with true sorts descending in xUtils. At most lastSize rows are
        // returned. A DbException is printed and yields null, which the caller checks before
        // iterating.
        List<GroupChatEntity> lastSizeGroupEntityList = null;
        try {
            lastSizeGroupEntityList = Dbutils.getInstance().getDM()
                    .selector(GroupChatEntity.class)
                    .where("groupId", "=", groupId)
                    .and("localNetMessageId","!=",null)
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .orderBy("date",true)
                    .limit(lastSize).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lastSizeGroupEntityList;
    }

    /**
     * A local row survives if any batch message has the same net id. Values are compared with
     * intValue, so equal ids match even when they are separate Integer objects. The scan stops at
     * the first match. With 15 local rows and n messages, this costs at most 15 times n
     * comparisons.
     */
    private static void compareToSuperGroup(List<? extends SuperMessage> lists, GroupChatEntity groupChatEntity) throws DbException {
        boolean isDel = true;
        for (int i = 0; i < lists.size(); i++) {
            SuperGroupMessage superGroupMessage = (SuperGroupMessage) lists.get(i);
            if(superGroupMessage.getId().intValue() == groupChatEntity.getLocalNetMessageId().intValue()){
                isDel = false;
                break;
            }
        }

        if(isDel){
            removeGroupChatDbEntity(groupChatEntity);
        }
    }

    /**
     * Deletes the index row and then the detail row of its subtype, matched by subId. getSubType
     * must hold an EnumLocalMessageType constant name, because valueOf throws otherwise. The
     * offline caller catches only DbException. Subtypes without a case here lose only their index
     * row.
     */
    private static void removeGroupChatDbEntity(GroupChatEntity groupChatEntity) throws DbException {
        dm.delete(groupChatEntity);
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(groupChatEntity.getSubType());
        WhereBuilder whereBuilder = WhereBuilder.b("subId", "=", groupChatEntity.getSubId());
        switch (oldType) {
            case TEXT:
                dm.delete(GroupChatText.class, whereBuilder);
                break;
            case AUDIO:
                dm.delete(GroupChatAudio.class, whereBuilder);
                break;
            case VIDEO:
                dm.delete(GroupChatVideo.class, whereBuilder);
                break;
            case MAP:
                dm.delete(GroupChatMap.class, whereBuilder);
                break;
            case FILE:
                dm.delete(GroupChatFile.class, whereBuilder);
                break;
            case SHARE:
                dm.delete(GroupChatShare.class, whereBuilder);
                break;
            case PIC:
                dm.delete(GroupChatPic.class, whereBuilder);
                break;
            case REDPACKETS:
                dm.delete(GroupChatRedPackets.class, whereBuilder);
                break;
        }
    }

    /**
     * Finds this packet by current user, group and uuid stored as subId. If it exists, only the
     * net id and mark name are refreshed and saved. Otherwise a full MyChatMessage is built and
     * turned into both an index row and a detail row. A DbException on lookup leaves null and
     * leads to the create path, and a ParseException from the time string reaches the caller.
     */
    public static GroupChatRedPackets getGroupChatRedPackets(RedPacketsGroupMessage redPacketsMessage) throws ParseException {
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", redPacketsMessage.getGroupid())
                .and("subId", "=", redPacketsMessage.getUuid());
        GroupChatRedPackets groupChatRedPackets =null;
        try {
            groupChatRedPackets = dm.selector(GroupChatRedPackets.class)
                    .where(whereBuilder)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (groupChatRedPackets != null) {
            groupChatRedPackets.setLocalNetMessageId(redPacketsMessage.getId());
            groupChatRedPackets.setMarkName(redPacketsMessage.getMarkName());
            try {
                dm.saveOrUpdate(groupChatRedPackets);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
            myChatMessage.setUuid(redPacketsMessage.getUuid());
            myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
            myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
            // The direction comes from the sender. The packet counts as sent when its username is
            // the current user id, and as received otherwise.
            if (MyApplication.instance.hmtUser.getUserid().equals(redPacketsMessage.getUsername())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(redPacketsMessage.getMarkName());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
            myChatMessage.setType(EnumMessageType.RED_PACEKTS);

            // Normal and lucky packets show the sender's note, or a fixed greeting when there is
            // no note. Every other packet type gets empty content.
            if (redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_NORMAL)
                    || redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)) {
                if (redPacketsMessage.getMark() == null) {
                    //发红包啦，快点拆开看看吧
                    myChatMessage.setContend("发红包啦，快点拆开看看吧");
                } else {
                    myChatMessage.setContend(redPacketsMessage.getMark());
                }
            } else {
                myChatMessage.setContend("");
            }
            myChatMessage.setGroupName(redPacketsMessage.getGroupName());
            myChatMessage.setGroupId(redPacketsMessage.getGroupid());
            // Both area and custom group packets are stored with the MESSAGE_AREA_GROUP message
            // type. friendname holds the sender's username.
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
            myChatMessage.setNetId(redPacketsMessage.getId());
            myChatMessage.setFriendname(redPacketsMessage.getUsername());
            groupChatRedPackets = ChatUtils.getGroupChatRedpackets(myChatMessage);
            GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);

            try {
                // The index row is saved before the detail row. If the second save fails, the
                // index row remains while the detail row is missing.
                dm.saveOrUpdate(groupChatEntity);
                dm.saveOrUpdate(groupChatRedPackets);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return groupChatRedPackets;
    }

    /**
     * The offline variant passes true, so the conversation's missing messages are pruned before
     * the batch is saved.
     */
    public static List<PrivateChatEntity> saveOrUpdatePrivateMessageOffline(List<? extends SuperMessage> lists) {
        return saveOrUpdatePrivateMessage(lists,true);
    }

    public static List<PrivateChatEntity> saveOrUpdatePrivateMessageOnline(List<? extends SuperMessage> lists) {
        return saveOrUpdatePrivateMessage(lists,false);
    }

    /**
     * Follows the same flow as the group version: optional pruning, skipping locally deleted
     * messages, and dispatch by type. loadPrivateMessage runs first so the builders see the other
     * party in friendname. An exception stops the rest of the batch and returns the entities built
     * so far.
     */
    public static List<PrivateChatEntity> saveOrUpdatePrivateMessage(List<? extends SuperMessage> lists,boolean isOffLine) {
        if(isOffLine){
            try {
                checkPrivateRemove(lists);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        List<PrivateChatEntity> privateChatEntityList = new ArrayList<>();
        try {
            for (SuperMessage superMessage : lists) {
                if (isMessageDelete(superMessage.getId(), RemoveMessageEntity.PRIVATE_TYPE)) {
                    continue;
                }
                loadPrivateMessage(superMessage);
                // Types without a case fall to default and are left out of the returned list.
                switch (superMessage.getType()) {
                    //保存普通的聊天消息
                    case PRIVATE_CHAT:
                        ChatMessage chatMessage = (ChatMessage) superMessage;
                        PrivateChatText privateChatText = ChatUtils.savePrivateChatText(chatMessage);
                        privateChatEntityList.add(privateChatText);
                        break;
                    //保存图片信息的聊天消息
                    case SEND_PIC:
                        PicUploadMessage picUploadMessage = (PicUploadMessage) superMessage;
                        PrivateChatPic privateChatPic = ChatUtils.savePrivateChatPic(picUploadMessage);
                        privateChatEntityList.add(privateChatPic);
                        break;
                    //保存红包币的聊天消息
                    case RED_PACEKTS:
                        RedPacketsPrivateMessage redPacketsMessage = (RedPacketsPrivateMessage) superMessage;
                        PrivateChatRedPackets privateChatRedPackets = getPrivateChatRedPackets(redPacketsMessage);
                        privateChatEntityList.add(privateChatRedPackets);
                        break;
                    //单聊发送语音
                    case SEND_VOICE_MESSAGE:
                        RecoderVoiceMessage voiceMessage = (RecoderVoiceMessage) superMessage;
                        PrivateChatAudio privateChatAudio = ChatUtils.savePrivateChatAudio(voiceMessage);
                        privateChatEntityList.add(privateChatAudio);
                        break;
                    //单聊视频
                    case SEND_PRIVATE_VIDEO:
                        VideoPrivateMessage videoPrivateMessage = (VideoPrivateMessage) superMessage;
                        PrivateChatVideo privateChatVideo = ChatUtils.savePrivateChatVideo(videoPrivateMessage);
                        privateChatEntityList.add(privateChatVideo);
                        break;
                    //单聊地圖
                    case SEND_PRIVATE_MAP:
                        MapPrivateMessage mapPrivateMessage = (MapPrivateMessage) superMessage;
                        PrivateChatMap privateChatMap = ChatUtils.savePrivateChatMap(mapPrivateMessage);
                        privateChatEntityList.add(privateChatMap);
                        break;
                    //单聊转账
                    case SEND_TRANSFER_ACCOUNT:
                        TransferAccountMessage transferAccountMessage = (TransferAccountMessage) superMessage;
                        PrivateChatTransferAccount privateChatTransferAccount = ChatUtils.savePrivateChatTransferAccount(transferAccountMessage);
                        privateChatEntityList.add(privateChatTransferAccount);
                        // A transfer with status 0 is tracked as pending in TransferDBUtils, keyed
                        // by current user, friend and transfer id. Any other status deletes it by
                        // transfer id. For example, status 0 with id 55 saves the record, and a
                        // later status 1 with id 55 removes it.
                        if(transferAccountMessage.getTransferStatus() == 0) {
                            TransferDBUtils.saveTransfer(new TransferLocalEntity(MyApplication.instance.hmtUser.getUserid(),
                                    transferAccountMessage.getFriendname(), transferAccountMessage.getTransferId().intValue()));
                        }else {
                            TransferDBUtils.DelTransfer(transferAccountMessage.getTransferId().intValue());
                        }
                        break;

                    case RECEIVE_TRANSFER_ACCOUNT:
                        TransferAccountMessage transferAccountMessageReceive = (TransferAccountMessage) superMessage;
                        PrivateChatTransferAccount privateChatTransferReceive = ChatUtils.savePrivateChatTransferAccount(transferAccountMessageReceive);
                        privateChatEntityList.add(privateChatTransferReceive);
                        // The receive side uses the same pending-versus-settled rule, keyed on the
                        // same transfer id.
                        if(transferAccountMessageReceive.getTransferStatus() == 0){
                            TransferDBUtils.saveTransfer(new TransferLocalEntity(MyApplication.instance.hmtUser.getUserid(),
                                    transferAccountMessageReceive.getFriendname(),transferAccountMessageReceive.getTransferId().intValue()));
                        }else{
                            TransferDBUtils.DelTransfer(transferAccountMessageReceive.getTransferId().intValue());
                        }
                        break;
                    //单聊文件
                    case SEND_PRIVATE_FILE:
                        FilePrivateMessage filePrivateMessage = (FilePrivateMessage) superMessage;
                        PrivateChatFile privateChatFile = ChatUtils.savePrivateChatFile(filePrivateMessage);
                        privateChatEntityList.add(privateChatFile);
                        break;
                    //单聊分享
                    case SEND_PRIVATE_SHARE:
                        SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) superMessage;
                        PrivateChatShare privateChatShare = ChatUtils.savePrivateChatShare(sharePrivateMessage);
                        privateChatEntityList.add(privateChatShare);
                        break;
                    default:
                        break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return privateChatEntityList;
    }

    /**
     * The conversation partner is derived from the first message only. For example, if the current
     * user is "me" and a message has username "bob" and friendname "me", the partner is "bob". Up
     * to 15 of the newest local messages with that partner are then checked against the batch.
     */
    private static void checkPrivateRemove(List<? extends SuperMessage> lists) throws DbException {
        if(lists == null || lists.isEmpty()){
            return;
        }
        SuperPrivateMessage superPrivateMessage= ((SuperPrivateMessage) lists.get(0));
        String friendname = superPrivateMessage.getFriendname();
        if(friendname.equals(MyApplication.instance.hmtUser.getUserid())){
            friendname = superPrivateMessage.getUsername();
        }
        List<PrivateChatEntity> lastSizePrivateEntityList = getLastSizePrivateEntity(15,friendname);
        if(lastSizePrivateEntityList != null){
            for (PrivateChatEntity privateChatEntity : lastSizePrivateEntityList) {
                    compareToSuperPrivate(lists,privateChatEntity);
            }
        }
    }

    /**
     * The check matches checkGroupRemove's helper, except that the scan runs through the whole
     * batch without stopping at a match. The outcome is the same: a row is deleted only when no
     * message shares its net id.
     */
    private static void compareToSuperPrivate(List<? extends SuperMessage> lists, PrivateChatEntity privateChatEntity) throws DbException {
        boolean isDel = true;
        for (int i = 0; i < lists.size(); i++) {
            SuperPrivateMessage superPrivateMessage = (SuperPrivateMessage) lists.get(i);
            if(superPrivateMessage.getId().intValue() == privateChatEntity.getLocalNetMessageId().intValue()){
                isDel = false;
            }
        }

        if(isDel){
            removePrivateChatDbEntity(privateChatEntity);
        }
    }

    /**
     * Follows the same index-then-detail deletion as the group version. The two transfer subtypes
     * share one PrivateChatTransferAccount table, so both cases delete from it by subId.
     */
    private static void removePrivateChatDbEntity(PrivateChatEntity privateChatEntity) throws DbException {
        dm.delete(privateChatEntity);
        EnumLocalMessageType oldType = EnumLocalMessageType.valueOf(privateChatEntity.getSubType());
        WhereBuilder whereBuilder = WhereBuilder.b("subId", "=", privateChatEntity.getSubId());
        switch (oldType) {
            case TEXT:
                dm.delete(PrivateChatText.class, whereBuilder);
                break;
            case AUDIO:
                dm.delete(PrivateChatAudio.class, whereBuilder);
                break;
            case VIDEO:
                dm.delete(PrivateChatVideo.class, whereBuilder);
                break;
            case MAP:
                dm.delete(PrivateChatMap.class, whereBuilder);
                break;
            case FILE:
                dm.delete(PrivateChatFile.class, whereBuilder);
                break;
            case SHARE:
                dm.delete(PrivateChatShare.class, whereBuilder);
                break;
            case PIC:
                dm.delete(PrivateChatPic.class, whereBuilder);
                break;
            case REDPACKETS:
                dm.delete(PrivateChatRedPackets.class, whereBuilder);
                break;
            case SEND_TRANSFER_ACCOUNt:
            case RECEIVE_TRANSFER_ACCOUNt:
                dm.delete(PrivateChatTransferAccount.class, whereBuilder);
                break;
        }
    }

    //本地有netid，网络没有，删除
    private static List<PrivateChatEntity> getLastSizePrivateEntity(int lastSize, String friendName) {
        // Selects the current user's messages with this friend that carry a localNetMessageId,
        // newest first, limited to lastSize rows. A DbException yields null.
        List<PrivateChatEntity> privateList = null;
        try {

            WhereBuilder whereBuilderOr = WhereBuilder.b("friendName", "=", friendName)
                    .and("localNetMessageId","!=",null)
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            privateList = Dbutils.getInstance().getDM()
                    .selector(PrivateChatEntity.class)
                    .where(whereBuilderOr)
                    .orderBy("date",true)
                    .limit(lastSize).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return privateList;
    }

    /**
     * Finds the packet by friend, current user and uuid stored as subId. An existing row gets only
     * its net id refreshed; unlike the group version, the mark name is not updated. A missing row
     * is built as a full message with an index row and a detail row.
     */
    private static PrivateChatRedPackets getPrivateChatRedPackets(RedPacketsPrivateMessage redPacketsMessage) throws ParseException {
        WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", redPacketsMessage.getFriendname())
                .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("subId", "=", redPacketsMessage.getUuid());
        PrivateChatRedPackets privateChatRedPackets = null;
        try {
            privateChatRedPackets = dm.selector(PrivateChatRedPackets.class)
                    .where(whereBuilder)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (privateChatRedPackets != null) {
            privateChatRedPackets.setLocalNetMessageId(redPacketsMessage.getId());
            try {
                dm.saveOrUpdate(privateChatRedPackets);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            MyChatMessage myChatMessage = new MyChatMessage();
            myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
            myChatMessage.setUuid(redPacketsMessage.getUuid());
            myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
            myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
            myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
            // The packet is marked sent when its username is the current user id, and received
            // otherwise.
            if (MyApplication.instance.hmtUser.getUserid().equals(redPacketsMessage.getUsername())) {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
            } else {
                myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
            }
            myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
            myChatMessage.setMarkName(redPacketsMessage.getMarkName());
            myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
            myChatMessage.setType(EnumMessageType.RED_PACEKTS);
            // The content rules match the group version: the note or a fixed greeting for normal
            // and lucky packets, and empty content for every other type.
            if (redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_NORMAL)
                    || redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)) {
                if (redPacketsMessage.getMark() == null) {
                    //发红包啦，快点拆开看看吧
                    myChatMessage.setContend("发红包啦，快点拆开看看吧");
                } else {
                    myChatMessage.setContend(redPacketsMessage.getMark());
                }
            } else {
                myChatMessage.setContend("");
            }
            // By this point loadPrivateMessage has set friendname to the other party for received
            // packets, so the new rows are filed under that conversation.
            myChatMessage.setFriendname(redPacketsMessage.getFriendname());
            myChatMessage.setNetId(redPacketsMessage.getId());
            privateChatRedPackets = ChatUtils.getPrivateChatRedpackets(myChatMessage);
            PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
            try {
                dm.saveOrUpdate(privateChatEntity);
                dm.saveOrUpdate(privateChatRedPackets);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return privateChatRedPackets;
    }


    /**
     * Mutates the message in place. When the sender is not the current user, friendname is
     * overwritten with the sender's name, so every later step in the loop sees the other party
     * there. Messages the user sent keep their original friendname.
     */
    private static void loadPrivateMessage(SuperMessage superMessage) {
        SuperPrivateMessage superPrivateMessage = (SuperPrivateMessage) superMessage;
        if (!superPrivateMessage.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
            superPrivateMessage.setFriendname(superPrivateMessage.getUsername());
        }
    }

    /**
     * Returns true when a RemoveMessageEntity exists for the current user with this net id and
     * type. The type value keeps group and private ids apart, so equal numbers in the two kinds do
     * not collide. A DbException is printed and returns false, so the message is processed as
     * usual.
     */
    private static boolean isMessageDelete(Integer neId, Integer type) {
        boolean isDelete = false;

        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("localNetMessageId", "=", neId)
                .and("type", "=", type);

        try {
            RemoveMessageEntity removeMessageEntity = dm.selector(RemoveMessageEntity.class)
                    .where(whereBuilder)
                    .findFirst();
            if (removeMessageEntity != null) {
                isDelete = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isDelete;
    }
}
