/*
 * Row of the xUtils table UserEntity: a user's name, login name, nickname, head picture, and
 * signature, all strings, under an int key. Rows are created through the public no-argument
 * constructor.
 */
package com.belviro.android.common.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Cached profile (nickname, head picture, signature) of another user, per logged-in user.
 */
@Table(name = "UserEntity")
public class UserEntity {

    /**
     * isId makes this the table's primary key; an object that has not been stored yet has 0 here.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * Kept apart from name; the class itself does not check that either one is set or unique.
     */
    @Column(name = "loginName")
    private String loginName;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "headpic")
    private String headpic;
    @Column(name = "signature")
    private String signature;

    public UserEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
