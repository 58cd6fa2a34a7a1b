/*
 * Response wrapper whose resInfo carries one CateProductList page on top of MallBaseData.
 */
package com.belviro.android.mall.entity;

public class GoodsList  extends MallBaseData {
    private CateProductList resInfo;

    public CateProductList getResInfo() {
        return resInfo;
    }

    public void setResInfo(CateProductList resInfo) {
        this.resInfo = resInfo;
    }
}
