/*
 * Extends MallBaseData with one ShopDetailEntity in resInfo, exposed through a getter and setter.
 */
package com.belviro.android.mall.entity;

public class ShopDetail extends MallBaseData{
    private ShopDetailEntity resInfo;

    public ShopDetailEntity getResInfo() {
        return resInfo;
    }

    public void setResInfo(ShopDetailEntity resInfo) {
        this.resInfo = resInfo;
    }
}
