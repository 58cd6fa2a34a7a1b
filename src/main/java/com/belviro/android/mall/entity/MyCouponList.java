/*
 * Extends MallBaseData with a List of Coupon in resInfo. The setter stores the given reference, so
 * the list may be null.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class MyCouponList extends MallBaseData {
    private List<Coupon> resInfo;

    public List<Coupon> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<Coupon> resInfo) {
        this.resInfo = resInfo;
    }
}
