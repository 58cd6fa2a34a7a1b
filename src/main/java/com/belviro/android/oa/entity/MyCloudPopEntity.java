/*
 * Single shared holder for the site menu parameters, created on first use by getInstance. A caller
 * writes the fields before showing the menu and the menu reads them back, so the order is set,
 * then show. Every field is a String, so flags are compared as text.
 */
package com.belviro.android.oa.entity;

/**
 * 云站点页(H5)传来的站点菜单参数，全局只有一份（getInstance），每次弹菜单前重新填写。
 */
public class MyCloudPopEntity {

    /**
     * Shared by every caller, and the class has no reset method, so a field not written before a
     * menu shows keeps the previous site's value.
     */
    private static MyCloudPopEntity instance;

    private MyCloudPopEntity() {
    }

    /**
     * synchronized guards only creation; concurrent setters on the one instance are not
     * coordinated.
     */
    public static synchronized MyCloudPopEntity getInstance() {
        if (instance == null) {
            instance = new MyCloudPopEntity();
        }
        return instance;
    }

    private String userName;
    private String siteName;
    private String picture;
    private String storeId;
    private String siteContent;
    /**
     * Passed through as is; nothing here checks that it is a well-formed address.
     */
    private String shareUrl;
    /**
     * This field and the three after it are String flags, so a missing one is null rather than
     * false; compare with a literal's equals to avoid a NullPointerException.
     */
    private String isShowDefaultMoBan;
    private String shopStatus;
    private String isMySite;
    private String shopType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getSiteContent() {
        return siteContent;
    }

    public void setSiteContent(String siteContent) {
        this.siteContent = siteContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsShowDefaultMoBan() {
        return isShowDefaultMoBan;
    }

    public void setIsShowDefaultMoBan(String isShowDefaultMoBan) {
        this.isShowDefaultMoBan = isShowDefaultMoBan;
    }

    public String getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getIsMySite() {
        return isMySite;
    }

    public void setIsMySite(String isMySite) {
        this.isMySite = isMySite;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }
}
