/*
 * Extends MallBaseData with a primitive int resInfo, which reads 0 until set.
 */
package com.belviro.android.mall.entity;

public class StoreCollectEntity extends MallBaseData{
    private int resInfo;

    public int getResInfo() {
        return resInfo;
    }

    public void setResInfo(int resInfo) {
        this.resInfo = resInfo;
    }
}
