/*
 * Wrapper whose resInfo payload is a plain string, carried alongside the fields inherited from
 * MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class ChageSellPicEntity extends MallBaseData {

    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }

}
