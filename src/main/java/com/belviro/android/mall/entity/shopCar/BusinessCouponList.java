/*
 * Holds a list of BusinessCouponDto as resInfo beside the inherited MallBaseData fields; the
 * setter keeps the given list reference, null included.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class BusinessCouponList extends MallBaseData {
    List<BusinessCouponDto> resInfo;

    public List<BusinessCouponDto> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<BusinessCouponDto> resInfo) {
        this.resInfo = resInfo;
    }
}
