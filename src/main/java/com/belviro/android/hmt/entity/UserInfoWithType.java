/*
 * Wraps a UserInfo with list state: a letter, a type, a tip title, and flags for first-of-type,
 * request and checked. Equality and hash code use only the wrapped user's telephone, so two
 * wrappers that differ in every flag still count as the same entry in a set or map.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.UserInfo;

public class UserInfoWithType {
    private String letter; //首字母
    private int type;//选择类型
    private boolean isFirstType;
    private boolean isRequest;
    private UserInfo userInfo;
    private int userType;
    private String TipTitle; //提示标题

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getTipTitle() {
        return TipTitle;
    }

    public void setTipTitle(String tipTitle) {
        TipTitle = tipTitle;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isFirstType() {
        return isFirstType;
    }

    public void setFirstType(boolean firstType) {
        isFirstType = firstType;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean request) {
        isRequest = request;
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a UserInfoWithType, null included, is unequal. Otherwise this
        // object's userInfo and telephone and the other object's userInfo must be non-null; a null
        // telephone on the other side just yields false.
        if(!(obj instanceof UserInfoWithType)) return false;
        UserInfoWithType other = (UserInfoWithType) obj;
        String thisNum = this.getUserInfo().getTelephone();
        String otherNum = other.getUserInfo().getTelephone();
        return thisNum.equals(otherNum);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the telephone, so it also needs a non-null userInfo and
        // telephone. Changing the telephone while the object sits in a hash set leaves it under
        // the old bucket.
        return this.getUserInfo().getTelephone().hashCode();
    }
}
