/*
 * Wrapper whose resInfo is a plain int, 0 until set, beside the fields inherited from
 * MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class PayAttentionWishEntity extends MallBaseData {

    private int resInfo;

    public int getResInfo() {
        return resInfo;
    }

    public void setResInfo(int resInfo) {
        this.resInfo = resInfo;
    }

}
