/*
 * Extends MallBaseData with one WishListResInfo in resInfo, through a getter and setter.
 */
package com.belviro.android.mall.entity;

public class WishListEntity extends MallBaseData {
    private WishListResInfo resInfo;

    public WishListResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(WishListResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
