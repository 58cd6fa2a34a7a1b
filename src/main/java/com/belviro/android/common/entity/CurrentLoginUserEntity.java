/*
 * Serializable holder pairing a result string with a CurrentUser record, both null until set. Java
 * serialization also needs CurrentUser to be serializable whenever the field is non-null.
 */
package com.belviro.android.common.entity;

import java.io.Serializable;

public class CurrentLoginUserEntity implements Serializable {

    private String result;
    private CurrentUser userInfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public CurrentUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CurrentUser userInfo) {
        this.userInfo = userInfo;
    }
}
