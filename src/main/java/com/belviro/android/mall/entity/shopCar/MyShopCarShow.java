/*
 * Wraps a MyShopCarInfo as resInfo on top of the inherited MallBaseData fields, with plain get and
 * set access.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.entity.MallBaseData;

public class MyShopCarShow extends MallBaseData {

    private MyShopCarInfo resInfo;


    public MyShopCarInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(MyShopCarInfo resInfo) {
        this.resInfo = resInfo;
    }
}
