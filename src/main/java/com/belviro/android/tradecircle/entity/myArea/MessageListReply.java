/*
 * Holds the MessageReplyVo list that MessageReplyReturn carries in resInfo; null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.util.List;

public class MessageListReply {
    private List<MessageReplyVo> listReply;

    public List<MessageReplyVo> getListReply() {
        return listReply;
    }

    public void setListReply(List<MessageReplyVo> listReply) {
        this.listReply = listReply;
    }
}
