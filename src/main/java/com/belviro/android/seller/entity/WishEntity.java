/*
 * Pairs the MallBaseData fields with a single WishResInfo payload; resInfo stays null until its
 * setter runs.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class WishEntity extends MallBaseData {
    private WishResInfo resInfo;//心愿单接口信息

    public WishResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(WishResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
