/*
 * The constructor fixes the row type to AREA_TIPS, and the title is set afterwards.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumShopCarType;

/**
 * 购物车中的分区提示行，例如“下架或过期”。
 */
public class ShopCarAreaTipsEntity extends ShopCarFatherEntity {
    private String title;

    public ShopCarAreaTipsEntity() {
        setShopCarType(EnumShopCarType.AREA_TIPS);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
