/*
 * Carries a NewShopCar as resInfo beside the inherited MallBaseData fields; null until set.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.entity.MallBaseData;

public class NewShopCarTop extends MallBaseData{
    private NewShopCar resInfo;

    public NewShopCar getResInfo() {
        return resInfo;
    }

    public void setResInfo(NewShopCar resInfo) {
        this.resInfo = resInfo;
    }
}
