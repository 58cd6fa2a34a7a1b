/*
 * Builds the shared RedPacketsMessage record from either a private or a group red-packet message
 * by copying their common fields. Both overloads mark the new record NOT_READ. They differ in how
 * type and send type are chosen, and in which peer fields they fill: friend name for private, and
 * group id, name and head picture for group.
 */
package com.belviro.android.hmt.util;

import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.RedPacketsGroupMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RedPacketsPrivateMessage;

public class RedPacketsMessageUtils {

    /**
     * Copies the private message field by field, keeping its own type, and always sets send type
     * SELF_SEND; the group fields are not touched here.
     */
    public static RedPacketsMessage createMessage(RedPacketsPrivateMessage redPacketsPrivateMessage) {
        RedPacketsMessage redPacketsMessage = new RedPacketsMessage();
        redPacketsMessage.setUsername(redPacketsPrivateMessage.getUsername());
        redPacketsMessage.setFriendname(redPacketsPrivateMessage.getFriendname());
        redPacketsMessage.setPacektid(redPacketsPrivateMessage.getPacektid());
        redPacketsMessage.setPackettype(redPacketsPrivateMessage.getPackettype());
        redPacketsMessage.setStatus(EnumMessageStatus.NOT_READ);
        redPacketsMessage.setTime(redPacketsPrivateMessage.getTime());
        redPacketsMessage.setType(redPacketsPrivateMessage.getType());
        redPacketsMessage.setMark(redPacketsPrivateMessage.getMark());
        redPacketsMessage.setMarkName(redPacketsPrivateMessage.getMarkName());
        redPacketsMessage.setHeadPic(redPacketsPrivateMessage.getHeadPic());
        redPacketsMessage.setUuid(redPacketsPrivateMessage.getUuid());
        redPacketsMessage.setId(redPacketsPrivateMessage.getId());
        redPacketsMessage.setSendtype(EnumSendtype.SELF_SEND);
        return redPacketsMessage;
    }

    public static RedPacketsMessage createMessage(RedPacketsGroupMessage redPacketsGroupMessage) {
        RedPacketsMessage redPacketsMessage = new RedPacketsMessage();
        redPacketsMessage.setUsername(redPacketsGroupMessage.getUsername());
        // The group id and name go into the grouparea fields, which the private overload leaves
        // alone.
        redPacketsMessage.setGrouparea(redPacketsGroupMessage.getGroupid());
        redPacketsMessage.setGroupareaname(redPacketsGroupMessage.getGroupName());
        redPacketsMessage.setPacektid(redPacketsGroupMessage.getPacektid());
        redPacketsMessage.setPackettype(redPacketsGroupMessage.getPackettype());
        redPacketsMessage.setStatus(EnumMessageStatus.NOT_READ);
        redPacketsMessage.setTime(redPacketsGroupMessage.getTime());
        // The type is fixed to RED_PACEKTS here; the source type is used only to pick the send
        // type below.
        redPacketsMessage.setType(EnumMessageType.RED_PACEKTS);
        redPacketsMessage.setMark(redPacketsGroupMessage.getMark());
        redPacketsMessage.setMarkName(redPacketsGroupMessage.getMarkName());
        redPacketsMessage.setHeadPic(redPacketsGroupMessage.getHeadPic());
        redPacketsMessage.setUuid(redPacketsGroupMessage.getUuid());
        redPacketsMessage.setId(redPacketsGroupMessage.getId());
        redPacketsMessage.setGroupHeadPic(redPacketsGroupMessage.getGroupHeadPic());
        // CUSTOM_GROUP_RED_PACEKTS maps to CUSTOM_GROUP_SEND and AREA_GROUP_RED_PACEKTS maps to
        // GROUP_SEND; for any other type this method sets no send type.
        if (redPacketsGroupMessage.getType() == EnumMessageType.CUSTOM_GROUP_RED_PACEKTS) {
            redPacketsMessage.setSendtype(EnumSendtype.CUSTOM_GROUP_SEND);
        } else if (redPacketsGroupMessage.getType() == EnumMessageType.AREA_GROUP_RED_PACEKTS) {
            redPacketsMessage.setSendtype(EnumSendtype.GROUP_SEND);
        }
        return redPacketsMessage;
    }
}
