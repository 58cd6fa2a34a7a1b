/*
 * Reply to a username registration check. result tells whether registration is allowed,
 * validResult carries the text outcome and userName the name checked. The boolean is false until
 * set, so a missing value reads as not allowed.
 */
package com.belviro.android.common.entity;

public class RegegistEntity {

    //允许注册true或者不允许注册false
    private boolean result;
    //用户名结果
    private String validResult;

    //验证用户名是否已经存在
    private String userName;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getValidResult() {
        return validResult;
    }

    public void setValidResult(String validResult) {
        this.validResult = validResult;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
