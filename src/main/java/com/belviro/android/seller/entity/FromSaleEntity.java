/*
 * Wrapper whose resInfo carries a FromSaleResInfo with four product counts, beside the
 * MallBaseData fields.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class FromSaleEntity extends MallBaseData {

    private FromSaleResInfo resInfo;


    public FromSaleResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(FromSaleResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
