/*
 * Pairs a Friend record with a UserInfoVo that describes that friend; the two-argument constructor
 * sets both together, and the setters set each one separately.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.vo.UserInfoVo;

import java.io.Serializable;

/**
 * Not the same type as com.belviro.hmt.vo.FriendVo, which UserReturnVo and UserVo use; the two are
 * not interchangeable.
 */
public class FriendVo implements Serializable {

    /**
     * Fixed at 1L so that deserialization does not reject streams after compatible member changes
     * that would alter a computed UID.
     */
    private static final long serialVersionUID = 1L;

    private Friend friend;
    private UserInfoVo friendInfo;

    /**
     * Leaves both friend and friendInfo null.
     */
    public FriendVo() {
        super();
    }

    public FriendVo(Friend friend, UserInfoVo friendInfo) {
        super();
        this.friend = friend;
        this.friendInfo = friendInfo;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public UserInfoVo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(UserInfoVo friendInfo) {
        this.friendInfo = friendInfo;
    }
}
