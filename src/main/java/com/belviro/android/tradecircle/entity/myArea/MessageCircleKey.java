/*
 * Serializable key of four values, an id, a circle id, a subtype string and a username, stored and
 * returned unchanged. It has no equals or hashCode override, so two keys with the same values are
 * still different map keys.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.io.Serializable;

public class MessageCircleKey implements Serializable {
    private Integer id;
    private Integer circleid;
    private String subtype;
    private String username;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCircleid() {
        return circleid;
    }

    public void setCircleid(Integer circleid) {
        this.circleid = circleid;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
