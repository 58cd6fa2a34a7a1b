/*
 * Extends MallBaseData with one WishDetailEntity in resInfo, the same type WishListResInfo holds
 * in its list.
 */
package com.belviro.android.mall.entity;

public class PublishWishEntity extends MallBaseData{
    private WishDetailEntity resInfo;

    public WishDetailEntity getResInfo() {
        return resInfo;
    }

    public void setResInfo(WishDetailEntity resInfo) {
        this.resInfo = resInfo;
    }
}
