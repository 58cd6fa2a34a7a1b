/*
 * Prepares outgoing chat sends for ShareActivity. It shows a progress dialog on the activity and
 * builds a MyChatMessage for either a contact or a group. Each message gets a fresh UUID, the
 * current time, a read status, the send direction and the IS_SEND_LOADING send status.
 */
package com.belviro.android.common.tool;

import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.enums.EnumMessageStatus;

import java.util.Date;
import java.util.UUID;

public class SendMessageTools {
    /**
     * 发送消息前置
     * @param mInstance
     */
    public static void sendMessageInit(ShareActivity mInstance){
        // Stored in the activity's public sfProgrssDialog field, replacing any dialog that field
        // already held.
        mInstance.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mInstance);//弹出progress动画
        mInstance.sfProgrssDialog.showCustomProgrssDialog("");//设置动画提示内容
    }

    /**
     * Private-chat version: copies the mark name, head pic and friend name from the contact.
     */
    public static MyChatMessage getMyChatMessage(ContactPersonFriend mContactPersonFriends) {
        UUID uuid = UUID.randomUUID();//生成唯一ID
        Date date = new Date();//创建时间
        MyChatMessage myChatMessage = new MyChatMessage();//发送给service的消息
        myChatMessage.setUuid(uuid.toString());//uuid
        myChatMessage.setMarkName(mContactPersonFriends.getMarkName());//备注名
        myChatMessage.setHeadPic(mContactPersonFriends.getImgUrl());//头像
        myChatMessage.setStatus(EnumMessageStatus.HAS_READ);//已经阅读
        myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);//属于发送数据，自定义emun
        myChatMessage.setFriendname(mContactPersonFriends.getFriendName());//好友名称
        myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);//创建时，消息处于发送状态
        myChatMessage.setDate(date);//发送时间
        return myChatMessage;
    }



    /**
     * Group version: picks the message type by comparing getGroupType with the enum names. For
     * example, "MESSAGE_CUSTOM_GROUP" sets the custom type and the group pic. Any other unmatched
     * string leaves both unset, and a null group type throws.
     */
    public static MyChatMessage getMyChatMessage(GroupEntivity groupEntivity) {
        UUID uuid = UUID.randomUUID();//生成唯一ID
        Date date = new Date();//创建时间
        MyChatMessage myChatMessage = new MyChatMessage();//发送给service的消息
        myChatMessage.setUuid(uuid.toString());//uuid
        myChatMessage.setGroupName(groupEntivity.getGroupName());//群名称
        myChatMessage.setGroupId(groupEntivity.getGroupId());//群ID
        myChatMessage.setStatus(EnumMessageStatus.HAS_READ);//已经阅读
        myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);//属于发送数据，自定义emun
        myChatMessage.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);//创建时，消息处于发送状态
        myChatMessage.setDate(date);//发送时间
        if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
        }else if(groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            myChatMessage.setGroupHeadPic(groupEntivity.getGroupPic());//群头像
        }
        return myChatMessage;
    }

}
