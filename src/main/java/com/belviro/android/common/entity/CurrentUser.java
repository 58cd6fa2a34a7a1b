package com.belviro.android.common.entity;

import java.io.Serializable;

/**
 * The identity part of the logged-in user. User extends it, so the login result extra
 * (Const.KEY_LOGIN_SUCCESS) can be read as either type; the trade circle's users (BeanUser,
 * myArea.User) extend it too.
 */
public class CurrentUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String nickname;
    private String headpic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }
}
