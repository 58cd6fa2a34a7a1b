/*
 * Database row for one contact link in table newContactPersonFriend, pairing the owning userName
 * with a friendName plus display data such as avatar URL, mark name, group id and online flag. A
 * row can be built empty and filled through setters, built from three display values, or copied
 * from a server FriendVo.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.UserInfoVo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table-creation hook adds a unique index on userName plus friendName, so storing a second row
 * for the same pair violates the constraint instead of adding a duplicate.
 */
@Table(name = "newContactPersonFriend", onCreated = "CREATE UNIQUE INDEX new_index_Friend " +
        "ON newContactPersonFriend(userName,friendName)")
public class ContactPersonFriend implements Serializable {

    /**
     * Primary key column; it stays 0 on objects built by these constructors until a value is set
     * or assigned on insert.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "imgUrl")
    private String imgUrl;
    @Column(name = "markName")
    private String markName;
    @Column(name = "friendName")
    private String friendName;
    @Column(name = "userName")
    private String userName;
    /**
     * Filled from the friend record's own id in the FriendVo constructor, kept apart from the
     * local id key.
     */
    @Column(name = "netId")
    private Integer netId;
    @Column(name = "groupId")
    private Integer groupId;
    @Column(name = "onLine")
    private boolean onLine;
    @Column(name = "position")
    private String position;
    @Column(name = "reMark")
    private String reMark;

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }



    public String getReMark() {
        return reMark;
    }

    public void setReMark(String reMark) {
        this.reMark = reMark;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getNickName() {
        return nickName;
    }


    private String nickName;

    public Integer getNetId() {
        return netId;
    }

    public void setNetId(Integer netId) {
        this.netId = netId;
    }

    /**
     * Sets only the avatar, mark name and friend name; every other field keeps its default value.
     */
    public ContactPersonFriend(String imgUrl, String maKName, String friendName){
        this.imgUrl = imgUrl;
        this.markName = maKName;
        this.friendName = friendName;
    }

    /**
     * vo must not be null, and nothing is copied when vo.getFriend() is null. Avatar, nickname,
     * remark and online flag are taken only when both getFriendInfo() and its getUserInfo() are
     * non-null; otherwise they stay null or false, while the friend-record fields are still
     * copied.
     */
    public ContactPersonFriend(FriendVo vo){
        if (vo.getFriend() != null){
            if (vo.getFriendInfo() != null && vo.getFriendInfo().getUserInfo() != null){
                UserInfoVo userInfoVo = vo.getFriendInfo();
                this.onLine = userInfoVo.isOnline();
                this.imgUrl =  userInfoVo.getUserInfo().getHeadpic();
                this.nickName = userInfoVo.getUserInfo().getNickname();
                this.reMark = userInfoVo.getUserInfo().getRemark();
            }
            this.markName = vo.getFriend().getMarkname();
            this.friendName = vo.getFriend().getFriendname();
            this.userName =  vo.getFriend().getUsername();
            this.netId = vo.getFriend().getId();
            this.groupId = vo.getFriend().getGroupid();
        }
    }

    public ContactPersonFriend(){}
}
