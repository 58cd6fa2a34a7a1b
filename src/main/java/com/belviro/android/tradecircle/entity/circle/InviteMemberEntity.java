/*
 * Extends TradeBase with a ResInfo payload whose Users object holds three UserVo contact lists,
 * labelled by the inline notes: follows, followers (beFollows) and friends.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

public class InviteMemberEntity extends TradeBase {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * ResInfo and Users are non-static inner classes, so each instance needs an enclosing
     * InviteMemberEntity to be created.
     */
    public class ResInfo {
        private Users users;

        public Users getUsers() {
            return users;
        }

        public void setUsers(Users users) {
            this.users = users;
        }

    }

    public class Users {
        /**
         * Unlike UserReturnVo, all three lists here hold UserVo; UserVo's constructors accept a
         * User or an hmt FriendVo, so UserReturnVo's elements convert one by one.
         */
        private List<UserVo> follows;//关注联系人

        private List<UserVo> beFollows; //粉丝联系人

        private List<UserVo> friends; //朋友联系人

        public List<UserVo> getFollows() {
            return follows;
        }

        public void setFollows(List<UserVo> follows) {
            this.follows = follows;
        }

        public List<UserVo> getBeFollows() {
            return beFollows;
        }

        public void setBeFollows(List<UserVo> beFollows) {
            this.beFollows = beFollows;
        }

        public List<UserVo> getFriends() {
            return friends;
        }

        public void setFriends(List<UserVo> friends) {
            this.friends = friends;
        }
    }
}
