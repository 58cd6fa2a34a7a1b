/*
 * Same shape as MessageCircleKey but keyed by exhibitionid and msgtype. Without an equals or
 * hashCode override, instances compare by identity, so equal field values do not make equal keys
 * in a set or map.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.io.Serializable;

public class MessageExhibitionKey implements Serializable {
    private Integer id;
    private Integer exhibitionid;
    private String msgtype;
    private String username;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getExhibitionid() {
        return exhibitionid;
    }

    public void setExhibitionid(Integer exhibitionid) {
        this.exhibitionid = exhibitionid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
