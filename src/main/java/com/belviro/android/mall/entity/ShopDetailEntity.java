/*
 * Holds one store's details: contact data, address and area, image references, open and close
 * dates, rating values, state, owner and an optional coupon. Most values are Strings kept without
 * parsing. The ratings are Double, and state and userId are Integer, all boxed so each can be null
 * when unset. The accessors do not follow field order, and nothing here validates the values or
 * links them to each other.
 */
package com.belviro.android.mall.entity;

public class ShopDetailEntity {
    private String address;
    private String apllicateDate;
    private String areaLayer;
    private String areaName;
    private String businessImage;
    private String cardBackImage;
    private String cardFrontImage;
    private String cardSelfImage;
    /**
     * The date fields (closeDate, endDate, openDate, startDate and the application date) are all
     * plain Strings. No format is parsed or enforced, so ordering or comparing them needs parsing
     * by the caller.
     */
    private String closeDate;
    /**
     * connected is a String, not a boolean, and nothing here restricts which values it may hold.
     */
    private String connected;
    /**
     * coupon stays null unless set. Its CouponDetail type is a non-static inner class, so building
     * one needs an existing ShopDetailEntity, as in shop.new CouponDetail().
     */
    private CouponDetail coupon;
    /**
     * The four rates are boxed Doubles. Reading one into a primitive double while it is null
     * throws NullPointerException, so check for null before arithmetic or formatting.
     */
    private Double credibilityRate;
    private Double deliverRate;
    private String email;
    private String endDate;
    private String label;
    private String mobile;
    private String notices;
    private String openDate;
    private String qrcodeImage;
    private Double realRate;
    private Double serverRate;
    private String startDate;
    /**
     * state and userId are boxed Integers with the same null rule. userId is numeric here, whereas
     * ReceiptEntityResInfo keeps its userId as a String.
     */
    private Integer state;
    private String storeImage;
    private String storeName;
    private String tel;
    private String tradeLayer;
    private String tradeName;
    private Integer userId;
    private String uuid;

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    public void setQrcodeImage(String qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }

    public Double getRealRate() {
        return realRate;
    }

    public void setRealRate(Double realRate) {
        this.realRate = realRate;
    }

    public Double getServerRate() {
        return serverRate;
    }

    public void setServerRate(Double serverRate) {
        this.serverRate = serverRate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTradeLayer() {
        return tradeLayer;
    }

    public void setTradeLayer(String tradeLayer) {
        this.tradeLayer = tradeLayer;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApllicateDate() {
        return apllicateDate;
    }

    public void setApllicateDate(String apllicateDate) {
        this.apllicateDate = apllicateDate;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public void setAreaLayer(String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBusinessImage() {
        return businessImage;
    }

    public void setBusinessImage(String businessImage) {
        this.businessImage = businessImage;
    }

    public String getCardBackImage() {
        return cardBackImage;
    }

    public void setCardBackImage(String cardBackImage) {
        this.cardBackImage = cardBackImage;
    }

    public String getCardSelfImage() {
        return cardSelfImage;
    }

    public void setCardSelfImage(String cardSelfImage) {
        this.cardSelfImage = cardSelfImage;
    }

    public String getCardFrontImage() {
        return cardFrontImage;
    }

    public void setCardFrontImage(String cardFrontImage) {
        this.cardFrontImage = cardFrontImage;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public Double getCredibilityRate() {
        return credibilityRate;
    }

    public void setCredibilityRate(Double credibilityRate) {
        this.credibilityRate = credibilityRate;
    }

    public Double getDeliverRate() {
        return deliverRate;
    }

    public void setDeliverRate(Double deliverRate) {
        this.deliverRate = deliverRate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getNotices() {
        return notices;
    }

    public void setNotices(String notices) {
        this.notices = notices;
    }

    public CouponDetail getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponDetail coupon) {
        this.coupon = coupon;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the ShopDetailEntity that
     * created it.
     */
    public class CouponDetail{
        /**
         * usePrice and useCondition are primitive ints, so an unset value reads as 0 rather than
         * null. A coupon with both at 0 looks the same as one whose values were never filled.
         */
        private int usePrice;
        private int useCondition;

        public int getUsePrice() {
            return usePrice;
        }

        public void setUsePrice(int usePrice) {
            this.usePrice = usePrice;
        }

        public int getUseCondition() {
            return useCondition;
        }

        public void setUseCondition(int useCondition) {
            this.useCondition = useCondition;
        }
    }
}
