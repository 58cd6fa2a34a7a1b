/*
 * Response wrapper adding one SaveFastDetailResInfo payload to MallBaseData; resInfo stays null
 * until set, so readers should check it.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class SaveFastDetailEntity extends MallBaseData {
    private SaveFastDetailResInfo resInfo;


    public SaveFastDetailResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(SaveFastDetailResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
