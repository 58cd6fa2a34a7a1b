/*
 * Holds only the coupon list, with no paging fields; the list is null until set.
 */
package com.belviro.android.seller.entity.ShopBackstageCoupon;

import java.util.List;

/**
 * businessCoupon/storeCouponList 的优惠券列表。
 */
public class CouponResinfo {

    private List<Coupon> list;

    public List<Coupon> getList() {
        return list;
    }

    public void setList(List<Coupon> list) {
        this.list = list;
    }
}
