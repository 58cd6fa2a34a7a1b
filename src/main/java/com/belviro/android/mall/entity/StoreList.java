package com.belviro.android.mall.entity;

public class StoreList extends MallBaseData{

    /**
     * A single ResInfo object, not a list; null until set.
     */
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
