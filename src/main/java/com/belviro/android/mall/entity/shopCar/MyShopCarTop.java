/*
 * Extends ShopCarFather with a list of MyShopCarGoods and the store's contact and pricing details,
 * each held in a plain field with a get and set pair.
 */
package com.belviro.android.mall.entity.shopCar;

import java.util.List;

public class MyShopCarTop extends ShopCarFather{
	 /**
	  * Null until setItems runs; the setter keeps the caller's list reference, so later changes to
	  * that list show here.
	  */
	 private List<MyShopCarGoods> items;
	 
	 
    /// <summary>
    /// 地址
    /// </summary>
    private String areaLayer;

 
    /// <summary>
    /// 配送费
    /// </summary>
    private Double deliverPrice;

 
    /// <summary>
    /// 联系人的电话
    /// </summary>
    private String mobile;
 
    /// <summary>
    /// 商铺额度
    /// </summary>
    private Double quota ;
 
    /// <summary>
    /// 商户名称
    /// </summary>
    private String storeName;

    /// <summary>
    /// 商家类型
    /// </summary>
    private Integer type;

	public List<MyShopCarGoods> getItems() {
		return items;
	}

	public void setItems(List<MyShopCarGoods> items) {
		this.items = items;
	}

	public String getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(String areaLayer) {
		this.areaLayer = areaLayer;
	}

	/**
	 * Boxed like quota, so a missing fee comes back as null and must be checked before arithmetic.
	 */
	public Double getDeliverPrice() {
		return deliverPrice;
	}

	public void setDeliverPrice(Double deliverPrice) {
		this.deliverPrice = deliverPrice;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Double getQuota() {
		return quota;
	}

	public void setQuota(Double quota) {
		this.quota = quota;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Boxed Integer; null when unset.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}



}
