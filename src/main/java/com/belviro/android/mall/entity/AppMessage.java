package com.belviro.android.mall.entity;

/**
 * A reply whose resInfo is a plain message.
 */
public class AppMessage extends MallBaseData {
    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }
}
