/*
 * Groups three contact lists, follows, beFollows and friends, each null until its setter runs.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.myArea.User;

import java.util.List;

/**
 * friends uses com.belviro.hmt.vo.FriendVo, not the FriendVo in this package; follows and
 * beFollows hold User.
 */
public class UserReturnVo {

    private List<User> follows;
    private List<User> beFollows;
    /**
     * UserVo has constructors taking a User and an hmt FriendVo, so elements of all three lists
     * convert to the UserVo type that InviteMemberEntity's Users lists hold.
     */
    private List<com.belviro.hmt.vo.FriendVo> friends;

    public List<User> getFollows() {
        return follows;
    }

    public void setFollows(List<User> follows) {
        this.follows = follows;
    }

    public List<User> getBeFollows() {
        return beFollows;
    }

    public void setBeFollows(List<User> beFollows) {
        this.beFollows = beFollows;
    }

    public List<com.belviro.hmt.vo.FriendVo> getFriends() {
        return friends;
    }

    public void setFriends(List<com.belviro.hmt.vo.FriendVo> friends) {
        this.friends = friends;
    }

}
