/*
 * Records one cart line's selection state: store, goods and cart ids, count, goods type, a checked
 * flag, a checkout value and a total, mostly kept as strings.
 */
package com.belviro.android.mall.entity.shopCar;

public class SelectObj  {
	private String StoreId;
	/**
	 * The count is a String, so callers parse it before any arithmetic; a non-numeric value fails
	 * there, not here.
	 */
	private String GoodsCount;
	private String GoodsId;
	private String ShopCarId;
	private boolean isChecked;
	private String checkout;

    private String goodsType;
    /**
     * Boxed, so null until set.
     */
    private Double totalMoney;

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public String getShopCarId() {
        return ShopCarId;
    }

    public void setShopCarId(String shopCarId) {
        // The field name starts with a capital, so it differs from the parameter and needs no this
        // prefix.
        ShopCarId = shopCarId;
    }

    public String getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        GoodsCount = goodsCount;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
