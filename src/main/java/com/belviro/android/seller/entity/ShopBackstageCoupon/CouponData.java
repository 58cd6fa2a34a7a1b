/*
 * Coupon response wrapper that combines the MallBaseData fields with one CouponResinfo payload in
 * resInfo, exposed through a plain getter and setter.
 */
package com.belviro.android.seller.entity.ShopBackstageCoupon;

import com.belviro.android.mall.entity.MallBaseData;

public class CouponData extends MallBaseData {

    private CouponResinfo resInfo;

        public CouponResinfo getResInfo() {
            return resInfo;
        }

        public void setResInfo(CouponResinfo resInfo) {
            this.resInfo = resInfo;
        }
}
