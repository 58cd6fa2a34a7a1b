/*
 * Turns a chat entry chosen for forwarding into ForwardVo requests for friends or groups. It also
 * copies the payload of a source message onto a prepared branch message for local processing. The
 * send methods call getForwardVo, which maps the entry's local subtype string to an
 * EnumMessageType through getPrivateForwardMessageType or getGroupForwardMessageType. They then
 * pass the vo, or a list of vos, to CallUtils.sendClient under "forwardAction", with the method
 * name chosen by whether the entry is a GroupChatEntity or a PrivateChatEntity. The
 * sendLocalMessage overloads switch on the branch type, cast source and branch to the same
 * subclass, copy the payload fields and hand the branch to the matching processor's inMessage.
 */
package com.belviro.android.common.tool;

import android.app.Activity;

import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.network.FileGroupMessageProcessor;
import com.belviro.android.hmt.network.FilePrivateMessageProcessor;
import com.belviro.android.hmt.network.GroupMessageProcessor;
import com.belviro.android.hmt.network.MessageProcessor;
import com.belviro.android.hmt.network.PicGroupMessageProcessor;
import com.belviro.android.hmt.network.PicMessageProcessor;
import com.belviro.android.hmt.network.ShareGroupMessageProcessor;
import com.belviro.android.hmt.network.SharePrivateMessageProcessor;
import com.belviro.android.hmt.network.VideoGroupMessageProcessor;
import com.belviro.android.hmt.network.VideoMessageProcessor;
import com.belviro.android.hmt.network.VoiceGroupMessageProcessor;
import com.belviro.android.hmt.network.VoiceMessageProcessor;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.ForwardVo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ForwardTools {

    /**
     * Copies the payload of sourceMessage onto branchMessage and feeds the branch to the group
     * processor for its type. The switch reads the branch type and the source is cast to the same
     * subclass, so both must be that class; a mismatch throws ClassCastException, which is not
     * caught here. Only payload fields are copied, so every other field keeps the value the caller
     * put on the branch.
     */
    public static void sendLocalMessage(SuperGroupMessage sourceMessage, SuperGroupMessage branchMessage) {
        GroupMessage msg = null;
        try {
            // Types with no case here, such as SEND_AREA_GROUP_MAP and SEND_CUSTOM_GROUP_MAP from
            // getGroupForwardMessageType, fall to default and nothing is processed.
            switch (branchMessage.getType()) {
                case GROUP_CHAT:
                case AREA_GROUP_CHAT:
                    msg = (GroupMessage) branchMessage;
                    msg.setContend(((GroupMessage) sourceMessage).getContend());
                    new GroupMessageProcessor().inMessage(msg);
                    break;
                case SEND_CUSTOM_GROUP_FILE:
                case SEND_AREA_GROUP_FILE:
                    FileGroupMessage fileMessage = (FileGroupMessage) branchMessage;
                    fileMessage.setBytes(((FileGroupMessage) sourceMessage).getBytes());
                    new FileGroupMessageProcessor().inMessage(fileMessage);
                    break;
                case SEND_CUSTOM_GROUP_SHARE:
                case SEND_AREA_GROUP_SHARE:
                    ShareGroupMessage shareGroupMessage = (ShareGroupMessage) branchMessage;
                    shareGroupMessage.setText(((ShareGroupMessage) sourceMessage).getText());
                    new ShareGroupMessageProcessor().inMessage(shareGroupMessage);
                    break;
                // The custom and area video cases do the same work: they copy the duration, the
                // cover picture URL and the video URL, and no bytes.
                case SEND_CUSTOM_GROUP_VIDEO:
                    VideoGroupMessage videoGroupMsg = (VideoGroupMessage) branchMessage;
                    videoGroupMsg.setVideoSeconds(((VideoGroupMessage) sourceMessage).getVideoSeconds());
                    videoGroupMsg.setVideoPicUrl(((VideoGroupMessage) sourceMessage).getVideoPicUrl());
                    videoGroupMsg.setVideoUrl(((VideoGroupMessage) sourceMessage).getVideoUrl());
                    new VideoGroupMessageProcessor().inMessage(videoGroupMsg);
                    break;
                case SEND_AREA_GROUP_VIDEO:
                    VideoGroupMessage videoGroupMsg2 = (VideoGroupMessage) branchMessage;
                    videoGroupMsg2.setVideoSeconds(((VideoGroupMessage) sourceMessage).getVideoSeconds());
                    videoGroupMsg2.setVideoPicUrl(((VideoGroupMessage) sourceMessage).getVideoPicUrl());
                    videoGroupMsg2.setVideoUrl(((VideoGroupMessage) sourceMessage).getVideoUrl());
                    new VideoGroupMessageProcessor().inMessage(videoGroupMsg2);
                    break;
                case SEND_CUSTOM_GROUP_PIC:
                case SEND_AREA_GROUP_PIC:
                    PicGroupMessage picGroupMessage = (PicGroupMessage) branchMessage;
                    picGroupMessage.setBytes(((PicGroupMessage) sourceMessage).getBytes());
                    new PicGroupMessageProcessor().inMessage(picGroupMessage);
                    break;
                case SEND_CUSTOM_GROUP_VOICE:
                case SEND_AREA_GROUP_VOICE:
                    VoiceGroupMessage voiceGroupMessage = (VoiceGroupMessage) branchMessage;
                    voiceGroupMessage.setBytes(((VoiceGroupMessage) sourceMessage).getBytes());
                    new VoiceGroupMessageProcessor().inMessage(voiceGroupMessage);
                    break;
                default:
                    break;
            }
        } catch (ParseException e) {
            // A ParseException raised inside the switch is printed and swallowed, so the caller
            // cannot tell whether the branch was processed.
            e.printStackTrace();
        }

    }

    /**
     * Private counterpart of the group overload. When contactPersonFriend is non-null, its mark
     * name and image URL are written onto the branch before dispatch; null leaves those fields as
     * they were.
     */
    public static void sendLocalMessage(SuperPrivateMessage sourceMessage, SuperPrivateMessage branchMessage, ContactPersonFriend contactPersonFriend) {
        ChatMessage msg = null;
        if (contactPersonFriend != null) {
            branchMessage.setMarkName(contactPersonFriend.getMarkName());
            branchMessage.setHeadPic(contactPersonFriend.getImgUrl());
        }
        try {
            // Same rule as the group overload: the source must be the branch's subclass.
            // SEND_PRIVATE_MAP and any other unlisted type reach default and are dropped.
            switch (branchMessage.getType()) {
                case PRIVATE_CHAT:
                    msg = (ChatMessage) branchMessage;

                    msg.setContend(((ChatMessage) sourceMessage).getContend());
                    new MessageProcessor().inMessage((ChatMessage) branchMessage);
                    break;
                case SEND_PRIVATE_SHARE:
                    SharePrivateMessage shareMessage = (SharePrivateMessage) branchMessage;
                    shareMessage.setText(((SharePrivateMessage) sourceMessage).getText());
                    new SharePrivateMessageProcessor().inMessage((SharePrivateMessage) branchMessage);
                    break;
                case SEND_PRIVATE_FILE:
                    FilePrivateMessage fileMessage = (FilePrivateMessage) branchMessage;
                    fileMessage.setBytes(((FilePrivateMessage) sourceMessage).getBytes());
                    new FilePrivateMessageProcessor().inMessage((FilePrivateMessage) branchMessage);
                    break;
                case SEND_VOICE_MESSAGE:
                    RecoderVoiceMessage voiceMsg = (RecoderVoiceMessage) branchMessage;
                    voiceMsg.setBytes(((RecoderVoiceMessage) sourceMessage).getBytes());
                    new VoiceMessageProcessor().inMessage((RecoderVoiceMessage) branchMessage);
                    break;
                case SEND_PRIVATE_VIDEO:
                    VideoPrivateMessage videoMsg = (VideoPrivateMessage) branchMessage;
                    videoMsg.setVideoSeconds(((VideoPrivateMessage) sourceMessage).getVideoSeconds());
                    videoMsg.setVideoPicUrl(((VideoPrivateMessage) sourceMessage).getVideoPicUrl());
                    videoMsg.setVideoUrl(((VideoPrivateMessage) sourceMessage).getVideoUrl());
                    new VideoMessageProcessor().inMessage(videoMsg);
                    break;
                case SEND_PIC:
                    PicUploadMessage picMessage = (PicUploadMessage) branchMessage;
                    picMessage.setBytes(((PicUploadMessage) sourceMessage).getBytes());
                    new PicMessageProcessor().inMessage(picMessage);
                    break;
                default:
                    break;

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one ForwardVo for a friend. Only when the subtype maps to a private type does it show
     * a progress dialog on target and send the vo. groupForwardPrivate or privateForwardPrivate is
     * chosen by the entry's class, and an entry of any other class sends nothing.
     */
    public static void sendPrivateForward(ShareActivity target, ContactPersonFriend contactPersonFriend, ChatEntity chatentity) {
        ForwardVo vo = getForwardVo(target, contactPersonFriend, chatentity);
        if (vo != null) {
            target.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(target);
            // The dialog is stored in target.sfProgrssDialog, replacing any earlier one; nothing
            // in this class dismisses it.
            target.sfProgrssDialog.showCustomProgrssDialog("");
            if (chatentity instanceof GroupChatEntity) {
                CallUtils.sendClient("forwardAction", "groupForwardPrivate", new Class[]{ForwardVo.class}, new Object[]{vo}, target);
            } else if (chatentity instanceof PrivateChatEntity) {
                CallUtils.sendClient("forwardAction", "privateForwardPrivate", new Class[]{ForwardVo.class}, new Object[]{vo}, target);
            }
        }
    }

    /**
     * Builds the vo for one friend. The old message id and type come from the entry, the token is
     * the friend's name, and the new type is the private mapping of the entry's subtype. A subtype
     * with no private mapping shows a toast and yields null, while a subtype that is not an
     * EnumLocalMessageType name makes valueOf throw. Example: subtype "PIC" gives newMessageType
     * "SEND_PIC".
     */
    private static ForwardVo getForwardVo(Activity target, ContactPersonFriend contactPersonFriend, ChatEntity chatentity) {
        EnumMessageType newMessageType = ForwardTools.getPrivateForwardMessageType(chatentity.getSubType());
        if (newMessageType == null) {
            ToastTools.show(target, "转发的消息类型不能为空");
            return null;
        }

        ForwardVo vo = new ForwardVo();
        vo.setOldMessageId(chatentity.getLocalNetMessageId());
        vo.setNewForwardToken(contactPersonFriend.getFriendName());
        vo.setNewMessageType(newMessageType.name());
        vo.setOldMessageType(chatentity.getMessageType());
        return vo;
    }

    /**
     * Batch form for several friends. The private mapping depends only on the entry, so either
     * every friend gets a vo or none does; in the latter case one toast appears per friend. The
     * list is sent with List as the declared parameter type even when it is empty. It shows no
     * progress dialog and needs only an Activity.
     */
    public static void sendPrivateForwards(Activity target, Collection<ContactPersonFriend> contactPersonFriend, ChatEntity chatentity) {
        List<ForwardVo> vos = new ArrayList<>();
        for (ContactPersonFriend friend : contactPersonFriend) {
            ForwardVo forwardVo = getForwardVo(target, friend, chatentity);
            if (forwardVo != null) {
                vos.add(forwardVo);
            }
        }

        if (chatentity instanceof GroupChatEntity) {
            CallUtils.sendClient("forwardAction", "groupForwardPrivate", new Class[]{List.class}, new Object[]{vos}, target);
        } else if (chatentity instanceof PrivateChatEntity) {
            CallUtils.sendClient("forwardAction", "privateForwardPrivate", new Class[]{List.class}, new Object[]{vos}, target);
        }
    }

    /**
     * Group counterpart of sendPrivateForward, using groupForwardGroup or privateForwardGroup.
     * Here the dialog is created and shown before the vo is built, so it also appears when the
     * mapping fails and nothing is sent.
     */
    public static void sendGroupForward(ShareActivity target, GroupEntivity groupEntivity, ChatEntity chatentity) {
        target.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(target);
        target.sfProgrssDialog.showCustomProgrssDialog("");
        ForwardVo vo = getForwardVo(target, groupEntivity, chatentity);
        if (vo != null) {
            if (chatentity instanceof GroupChatEntity) {
                CallUtils.sendClient("forwardAction", "groupForwardGroup", new Class[]{ForwardVo.class}, new Object[]{vo}, target);
            } else if (chatentity instanceof PrivateChatEntity) {
                CallUtils.sendClient("forwardAction", "privateForwardGroup", new Class[]{ForwardVo.class}, new Object[]{vo}, target);
            }
        }
    }

    /**
     * Batch group form. Each group is mapped separately because the new type depends on the
     * group's type, so one list can mix area and custom types. Groups whose type matches neither
     * are left out with a toast, and the list is sent even if empty.
     */
    public static void sendGroupForwards(ShareActivity target, Collection<GroupEntivity> groupEntivity, ChatEntity chatentity) {
        target.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(target);
        target.sfProgrssDialog.showCustomProgrssDialog("");
        List<ForwardVo> vos = new ArrayList<>();
        for (GroupEntivity entity : groupEntivity) {
            ForwardVo forwardVo = getForwardVo(target, entity, chatentity);
            if (forwardVo != null) {
                vos.add(forwardVo);
            }
        }

        if (chatentity instanceof GroupChatEntity) {
            CallUtils.sendClient("forwardAction", "groupForwardGroup", new Class[]{List.class}, new Object[]{vos}, target);
        } else if (chatentity instanceof PrivateChatEntity) {
            CallUtils.sendClient("forwardAction", "privateForwardGroup", new Class[]{List.class}, new Object[]{vos}, target);
        }
    }

    /**
     * Builds the vo for one group: the token is the group id, and the new type depends on both the
     * group's type and the entry's subtype. Example: group type "MESSAGE_CUSTOM_GROUP" with
     * subtype "FILE" gives newMessageType "SEND_CUSTOM_GROUP_FILE".
     */
    private static ForwardVo getForwardVo(ShareActivity target, GroupEntivity groupEntivity, ChatEntity chatentity) {
        EnumMessageType newMessageType = getGroupForwardMessageType(groupEntivity.getGroupType(), chatentity.getSubType());
        if (newMessageType == null) {
            ToastTools.show(target, "转发的消息类型不能为空");
            return null;
        }

        ForwardVo vo = new ForwardVo();
        vo.setOldMessageId(chatentity.getLocalNetMessageId());
        vo.setNewForwardToken(groupEntivity.getGroupId());
        vo.setNewMessageType(newMessageType.name());
        vo.setOldMessageType(chatentity.getMessageType());
        return vo;
    }


    /**
     * Maps a local subtype name to the private send type, for example "AUDIO" to
     * SEND_VOICE_MESSAGE. The string must name an EnumLocalMessageType constant: valueOf throws
     * IllegalArgumentException for other text and NullPointerException for null. Constants with no
     * case, such as MESSAGE_AREA_GROUP, return null.
     */
    public static EnumMessageType getPrivateForwardMessageType(final String oldMessageType) {
        EnumLocalMessageType localMessageType = EnumLocalMessageType.valueOf(oldMessageType);
        EnumMessageType newType = null;
        switch (localMessageType) {
            case TEXT:
                newType = EnumMessageType.PRIVATE_CHAT;
                break;
            case AUDIO:
                newType = EnumMessageType.SEND_VOICE_MESSAGE;
                break;
            case VIDEO:
                newType = EnumMessageType.SEND_PRIVATE_VIDEO;
                break;
            case MAP:
                newType = EnumMessageType.SEND_PRIVATE_MAP;
                break;
            case FILE:
                newType = EnumMessageType.SEND_PRIVATE_FILE;
                break;
            case SHARE:
                newType = EnumMessageType.SEND_PRIVATE_SHARE;
                break;
            case PIC:
                newType = EnumMessageType.SEND_PIC;
                break;
            default:
                break;

        }
        return newType;
    }

    /**
     * Maps a group type name and a local subtype name to the group send type. Example:
     * ("MESSAGE_AREA_GROUP", "TEXT") returns AREA_GROUP_CHAT, and ("MESSAGE_CUSTOM_GROUP", "TEXT")
     * returns GROUP_CHAT. Any other groupType returns null. A null groupType throws
     * NullPointerException from equals, but only when the subtype has a case; the default branch
     * never reads groupType.
     */
    public static EnumMessageType getGroupForwardMessageType(final String groupType, final String oldMessageType) {
        EnumLocalMessageType localMessageType = EnumLocalMessageType.valueOf(oldMessageType);
        EnumMessageType newType = null;
        switch (localMessageType) {
            case TEXT:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.AREA_GROUP_CHAT;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.GROUP_CHAT;
                }
                break;
            case AUDIO:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_VOICE;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_VOICE;
                }
                break;
            case VIDEO:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_VIDEO;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_VIDEO;
                }
                break;
            case MAP:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_MAP;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_MAP;
                }
                break;
            case FILE:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_FILE;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_FILE;
                }
                break;
            case SHARE:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_SHARE;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_SHARE;
                }
                break;
            case PIC:
                if (groupType.equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                    newType = EnumMessageType.SEND_AREA_GROUP_PIC;
                } else if (groupType.equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                    newType = EnumMessageType.SEND_CUSTOM_GROUP_PIC;
                }
                break;
            default:
                break;

        }
        return newType;
    }
}
