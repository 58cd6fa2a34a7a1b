/*
 * Holds values shared by order-confirmation list rows: a row type for the list layout, a type id,
 * a delivery fee string and a store name. OrderPayMode and OrderProductInfo extend it without
 * adding anything.
 */
package com.belviro.android.mall.entity.Orders;

/**
 * 确认订单实体类附属
 */

public class EntityTypeBase {//订单列表实体类基类

    public int getLvItemType() {
        return lvItemType;
    }

    public void setLvItemType(int lvItemType) {
        this.lvItemType = lvItemType;
    }

    private int lvItemType;//多类型listview布局区别标示

    /**
     * An int like lvItemType, so it reads 0 until set.
     */
    private int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    private String deliveFee;

    public String getDeliveFee() {
        return deliveFee;
    }

    public void setDeliveFee(String deliveFee) {
        this.deliveFee = deliveFee;
    }

    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
