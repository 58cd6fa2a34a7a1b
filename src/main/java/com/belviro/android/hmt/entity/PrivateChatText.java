/*
 * Describes a plain text message in a private chat, stored by xUtils in the PrivateChatTextHistroy
 * table with its content and send status.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivateChatTextHistroy")
public class PrivateChatText extends PrivateChatEntity {
    /**
     * Declares this table's id primary key column in this class.
     */
    @Column(name = "id", isId = true)
    private int id;//ID
    @Column(name = "content")
    private String content;//消息内容
    @Column(name = "isSendOk")
    private String isSendOk;//是否发送成功

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsSendOk() {
        return isSendOk;
    }

    public void setIsSendOk(String isSendOk) {
        this.isSendOk = isSendOk;
    }
}
