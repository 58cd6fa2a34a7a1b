/*
 * Tags ShopCarFatherEntity nodes by kind; the empty parentheses call the implicit constructor and
 * add nothing.
 */
package com.belviro.android.mall.enums;

public enum EnumShopCarType {
    /*
    * 配送范围地址提示
    * */
    AREA_TIPS(),
    /*
    * 店铺
    * */
    STORE(),
    /*
    * 商品
    * */
    PRODUCT()
    ;
}
