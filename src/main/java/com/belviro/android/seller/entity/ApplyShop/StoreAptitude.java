/*
 * Carries one store's application and qualification data as a serializable bean: contact details,
 * image references, area and trade identifiers, dates and score values. Each field is read and
 * written only through its own getter and setter, with no checks or conversion in between. Dates
 * stay as strings and are never parsed here, and the boxed Integer and Double fields stay null
 * until something sets them.
 */
package com.belviro.android.seller.entity.ApplyShop;

import java.io.Serializable;

public class StoreAptitude implements Serializable{

    /**
     * Boxed, so it is null until set; unboxing it to an int before a value arrives throws
     * NullPointerException.
     */
    private Integer userId;
    /**
     * Kept as a plain string; this class neither loads nor checks the image it refers to, and the
     * other image fields behave the same way.
     */
    private String storeImage;
    private String tel;

    private String address;

    /**
     * Held as raw text like every date field here; no format is enforced, so ordering or comparing
     * dates means parsing them first.
     */
    private String apllicateDate;
    //店铺区域Id
    private String areaLayer;
    //店铺所属区域
    private String areaName;
    //营业执照图片
    private String businessImage;
    /**
     * The three card image fields are independent strings; setting one never changes the others.
     */
    private String cardBackImage;
    private String cardFrontImage;
    private String cardSelfImage;
    private String closeDate;
    /**
     * Stored as a String rather than a boolean, so callers must compare text values to test it.
     */
    private String connected;
    //信用等级
    private Double credibilityRate;
    //交货期限得分
    private Double deliverRate;

    private String email;
    private String endDate;
    //店铺标签
    private String label;
    private String mobile;
    private String qrcodeImage;
    //备注
    private String notices;
    private String openDate;
    /**
     * A nullable Double like the other scores, returned exactly as it was set.
     */
    private Double realRate;

    //服务态度得分
    private Double serverRate;
    //开始时间
    private String startDate;
    //店铺状态
    private Integer state;
    //店铺名字
    private String storeName;
    //行业Id
    private String tradeLayer;
    //所属行业
    private String tradeName;
    //工商注册号
    private String uuid;



    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Double getServerRate() {
        return serverRate;
    }

    public void setServerRate(Double serverRate) {
        this.serverRate = serverRate;
    }

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    public void setQrcodeImage(String qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }


    /**
     * Returns the stored Integer as is; comparing it with == against an int unboxes it and throws
     * NullPointerException when it is null.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }




    public String getUuid() {
        return uuid;
    }

    /**
     * Stores the value without any format check, so any validation has to happen before this
     * setter is called.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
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




    public Double getRealRate() {
        return realRate;
    }

    public void setRealRate(Double realRate) {
        this.realRate = realRate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The getter keeps the field's spelling, and callers reach the value only by this exact name.
     */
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

    public String getCardFrontImage() {
        return cardFrontImage;
    }

    public void setCardFrontImage(String cardFrontImage) {
        this.cardFrontImage = cardFrontImage;
    }

    public String getCardSelfImage() {
        return cardSelfImage;
    }

    public void setCardSelfImage(String cardSelfImage) {
        this.cardSelfImage = cardSelfImage;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    /**
     * Hands back the stored object unchanged; a null here means the score was never set, not that
     * it is zero.
     */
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


    public String getNotices() {
        return notices;
    }

    public void setNotices(String notices) {
        this.notices = notices;
    }
    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

}
