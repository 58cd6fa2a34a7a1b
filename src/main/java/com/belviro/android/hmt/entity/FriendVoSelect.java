/*
 * Extends SeletedEntity with one FriendVo field plus its getter and setter.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.SeletedEntity;

public class FriendVoSelect extends SeletedEntity{
    private FriendVo friendVo;

    public FriendVo getFriendVo() {
        return friendVo;
    }

    public void setFriendVo(FriendVo friendVo) {
        this.friendVo = friendVo;
    }

}
