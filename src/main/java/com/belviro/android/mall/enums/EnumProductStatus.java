/*
 * Lists four product states with no fields or methods, so code compares the constants directly.
 */
package com.belviro.android.mall.enums;

public enum  EnumProductStatus {
    /*
     *商品已下架
     * */
    UNSHELF,
    /*
    * 商品生效
    * */
    ACTIVE,
    /*
    * 商品已删除
    * */
    DELETED,
    /*
    * 不属于我服务商下的商品
    * */
    NOT_DISTRIBUTION
}
