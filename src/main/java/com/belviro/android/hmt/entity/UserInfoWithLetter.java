/*
 * Pairs a UserInfo with a separate letter string; both are set only through setters, and nothing
 * ties the letter to the user.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.UserInfo;

public class UserInfoWithLetter {
    private String letter;
    private UserInfo userInfo;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
