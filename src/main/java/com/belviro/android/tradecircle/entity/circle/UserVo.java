/*
 * Extends User with the flags seelcted, checked, chci and ifFollow, builds itself from a User or
 * an hmt FriendVo, and defines equality by name alone.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.myArea.User;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.vo.UserInfoVo;

import java.util.Objects;

public class UserVo extends User {

    private static final long serialVersionUID = 1L;
    private boolean seelcted;
    private boolean checked;

    public UserVo() {
        super();
    }

    /**
     * Copies only name, headpic and nickname from user; the other User fields keep their defaults
     * and every flag starts false, and a null user throws NullPointerException.
     */
    public UserVo(User user) {
        super();
        this.setName(user.getName());
        this.setHeadpic(user.getHeadpic());
        this.setNickname(user.getNickname());
    }

    /**
     * Takes the name from the Friend's friendname and the head picture from the nested user info;
     * a null friend, Friend or user info throws NullPointerException.
     */
    public UserVo(com.belviro.hmt.vo.FriendVo friend) {
        super();
        Friend f = friend.getFriend();
        UserInfoVo userInfo = friend.getFriendInfo();
        this.setName(f.getFriendname());
        this.setHeadpic(userInfo.getUserInfo().getHeadpic());
        this.setNickname(userInfo.getUserInfo().getNickname());
        this.setNickname(f.getMarkname());
    }

    public boolean isSeelcted() {
        return seelcted;
    }

    public void setSeelcted(boolean seelcted) {
        this.seelcted = seelcted;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean chci;

    public boolean isChci() {
        return chci;
    }

    public void setChci(boolean chci) {
        this.chci = chci;
    }

    private boolean ifFollow;//是否关注

    public boolean isIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(boolean ifFollow) {
        this.ifFollow = ifFollow;
    }

    /**
     * Two UserVo objects are equal when their names match, whatever their flags, so a HashSet
     * keeps one entry per name; two null names also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserVo)) {
            return false;
        }
        return Objects.equals(this.getName(), ((UserVo) o).getName());
    }

    /**
     * Hashes only the name to stay consistent with equals; a null name gives 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.getName());
    }
}
