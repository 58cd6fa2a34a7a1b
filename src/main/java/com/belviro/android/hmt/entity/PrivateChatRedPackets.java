/*
 * Describes a red packet message in a private chat, stored by xUtils in the PrivateChatRedPackets
 * table with the packet's id and type beside the nickname and content.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivateChatRedPackets")
public class PrivateChatRedPackets extends PrivateChatEntity {
    /**
     * Declares this table's id primary key column in this class.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "content")
    private String content;
    @Column(name = "nickName")
    private String nickName;
    /**
     * The packet id is an int column, so it reads 0 until set.
     */
    @Column(name = "RED_PAPPER_ID")
    private int RED_PAPPER_ID;//红包ID
    /**
     * Packet state is held as a free string; no values are fixed here.
     */
    @Column(name = "RED_PAPPER_TYPE")
    private String RED_PAPPER_TYPE;//红包状态
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRED_PAPPER_ID() {
        return RED_PAPPER_ID;
    }

    public void setRED_PAPPER_ID(int RED_PAPPER_ID) {
        this.RED_PAPPER_ID = RED_PAPPER_ID;
    }

    public String getRED_PAPPER_TYPE() {
        return RED_PAPPER_TYPE;
    }

    public void setRED_PAPPER_TYPE(String RED_PAPPER_TYPE) {
        this.RED_PAPPER_TYPE = RED_PAPPER_TYPE;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
