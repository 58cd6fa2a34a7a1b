/*
 * Models a store node of the cart tree, tagged STORE at construction. The two getByServer
 * overloads build one from MyShopCarData or NewShopCarStore, use the store id as the node id, and
 * fill different field sets, so which fields are null depends on the source.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumShopCarType;

import java.util.List;

public class ShopCarStoreEntity extends ShopCarFatherEntity {
    private Integer storeId;
    private String storeName;

    // 联系人的电话
    private String mobile;
    // 地址
    private String areaLayer;

    // 配送费
    private Double deliverPrice;
    // 商铺额度
    private Double quota;
    // 商家类型
    private Integer type;
    private Integer storeUserId;

    /**
     * Of the two getByServer overloads, only the NewShopCarStore one fills this; the MyShopCarData
     * path leaves it null.
     */
    private List<BusinessCoupon> couponList;
    /**
     * Sets the base-class type at construction, so each new instance, including those built by
     * getByServer, starts tagged STORE.
     */
    public ShopCarStoreEntity(){
        setShopCarType(EnumShopCarType.STORE);
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public void setAreaLayer(String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public Double getDeliverPrice() {
        return deliverPrice;
    }

    public void setDeliverPrice(Double deliverPrice) {
        this.deliverPrice = deliverPrice;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStoreUserId() {
        return storeUserId;
    }

    public void setStoreUserId(Integer storeUserId) {
        this.storeUserId = storeUserId;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Copies address, quota and type along with the store details from a MyShopCarData row, but
     * sets no coupons, so couponList stays null.
     */
    public static ShopCarStoreEntity getByServer(MyShopCarData myShopCarData) {
        ShopCarStoreEntity shopCarStoreEntity = new ShopCarStoreEntity();
        shopCarStoreEntity.setStoreId(myShopCarData.getStoreId());
        shopCarStoreEntity.setStoreName(myShopCarData.getStoreName());
        shopCarStoreEntity.setMobile(myShopCarData.getMobile());
        shopCarStoreEntity.setAreaLayer(myShopCarData.getAreaLayer());
        shopCarStoreEntity.setDeliverPrice(myShopCarData.getDeliverPrice());
        shopCarStoreEntity.setQuota(myShopCarData.getQuota());
        shopCarStoreEntity.setType(myShopCarData.getType());
        shopCarStoreEntity.setStoreUserId(myShopCarData.getStoreUserId());
        // The base id reuses the store id, so store nodes are keyed by store; a null store id
        // leaves both null.
        shopCarStoreEntity.setId(myShopCarData.getStoreId());
        return shopCarStoreEntity;
    }

    /**
     * Builds from a NewShopCarStore, which supplies a coupon list but no address, quota or type in
     * this mapping, so those three stay null.
     */
    public static ShopCarStoreEntity getByServer(NewShopCarStore myShopCarData) {
        ShopCarStoreEntity shopCarStoreEntity = new ShopCarStoreEntity();
        shopCarStoreEntity.setStoreId(myShopCarData.getStoreId());
        shopCarStoreEntity.setStoreName(myShopCarData.getStoreName());
        shopCarStoreEntity.setMobile(myShopCarData.getMobile());
        // The source calls it deliverFee; here it lands in deliverPrice.
        shopCarStoreEntity.setDeliverPrice(myShopCarData.getDeliverFee());
        shopCarStoreEntity.setStoreUserId(myShopCarData.getStoreUserId());
        shopCarStoreEntity.setId(myShopCarData.getStoreId());
        // The source list reference is stored as is, so both objects see later edits to it.
        shopCarStoreEntity.setCouponList(myShopCarData.getCouponList());
        return shopCarStoreEntity;
    }

    public List<BusinessCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<BusinessCoupon> couponList) {
        this.couponList = couponList;
    }
}
