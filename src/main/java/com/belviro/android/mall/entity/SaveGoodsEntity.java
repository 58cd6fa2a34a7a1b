/*
 * Extends MallBaseData with a resInfo whose type is an empty private inner class, so it holds no
 * readable values.
 */
package com.belviro.android.mall.entity;

public class SaveGoodsEntity extends MallBaseData {

    private SaveShopResInfo resInfo;

    private class SaveShopResInfo{

    }

    public SaveShopResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(SaveShopResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
