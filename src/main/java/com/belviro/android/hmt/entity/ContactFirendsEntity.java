/*
 * Response object extending MallBaseData whose ResultInfo splits users into two UserInfoWithType
 * lists, friends and notFriends, each null until set.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class ContactFirendsEntity extends MallBaseData {

    private ResultInfo resultInfo;

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * Non-static inner class, so each ResultInfo is bound to an enclosing ContactFirendsEntity,
     * and creating one with new needs that outer instance; the getters return the stored lists
     * themselves, not copies.
     */
    public class ResultInfo{
        private List<UserInfoWithType> notFriends;
        private List<UserInfoWithType> friends;

        public List<UserInfoWithType> getNotFriends() {
            return notFriends;
        }

        public void setNotFriends(List<UserInfoWithType> notFriends) {
            this.notFriends = notFriends;
        }

        public List<UserInfoWithType> getFriends() {
            return friends;
        }

        public void setFriends(List<UserInfoWithType> friends) {
            this.friends = friends;
        }
    }

}
