/*
 * Maps one row of the xUtils table CurrentUserInfo to an object. Each field is the column of the
 * same name, and id is the primary key. The public no-argument constructor lets xUtils create
 * instances while reading rows, and the getters and setters are the only access to the fields.
 */
package com.belviro.android.common.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * An account that has logged in on this device (table CurrentUserInfo), listed by the login
 * screen and the account switcher, newest date first.
 */
@Table(name = "CurrentUserInfo")
public class CurrentUserInfo {

    /**
     * isId marks the primary key. As an int it reads 0 on a new object until set.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * Stored as given; this class neither encodes nor checks it.
     */
    @Column(name = "password")
    private String password;
    @Column(name = "email")
    private String email;
    @Column(name = "headpic")
    private String headpic;
    @Column(name = "nickname")
    private String nickname;
    /**
     * A java.util.Date column. It stays null on a new object, and the class never fills it in
     * itself.
     */
    @Column(name = "date")
    private Date date;
    /** For an account of a third-party login: its id there and the platform. */
    @Column(name = "uid")
    private String uid;
    /**
     * Paired with uid. Both stay null unless set.
     */
    @Column(name = "platStr")
    private String platStr;

    /**
     * xUtils needs this constructor to build the object before it fills in the columns.
     */
    public CurrentUserInfo() {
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlatStr() {
        return platStr;
    }

    public void setPlatStr(String platStr) {
        this.platStr = platStr;
    }
}
