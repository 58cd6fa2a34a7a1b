/*
 * Pairs the inherited MallBaseData fields with one CommitMessage, resInfo, which is read and
 * replaced only through these two accessors.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.entity.MallBaseData;

public class CommitResInfo extends MallBaseData {
    private CommitMessage resInfo;

    public CommitMessage getResInfo() {
        return resInfo;
    }

    public void setResInfo(CommitMessage resInfo) {
        this.resInfo = resInfo;
    }
}
