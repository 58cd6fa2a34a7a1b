/*
 * Keeps one shared set of String parameters for an item's detail menu, created on first use by
 * getInstance. One caller fills it with setters and a later one reads it, so the values persist
 * until they are overwritten.
 */
package com.belviro.android.oa.entity;

/**
 * 云站点页(H5)传来的一条信息的详情菜单参数，全局只有一份（getInstance）。
 * dataType 为 "1"、isMySite 为 "0" 时可删除。
 */
public class MyCloudChageBackEntity {

    /**
     * Shared by every caller and never reset, so any field not set for the current item keeps the
     * previous item's value.
     */
    private static MyCloudChageBackEntity instance;

    private MyCloudChageBackEntity() {
    }

    /**
     * synchronized so two threads calling at the same moment cannot each create an instance; the
     * setters are not synchronized.
     */
    public static synchronized MyCloudChageBackEntity getInstance() {
        if (instance == null) {
            instance = new MyCloudChageBackEntity();
        }
        return instance;
    }

    private String title;
    private String picture;
    private String url;
    private String infoId;
    private String type;
    /**
     * Kept as a String, so checks compare text such as "1" rather than numbers, and a missing
     * value is null.
     */
    private String dataType;
    private String isMySite;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getIsMySite() {
        return isMySite;
    }

    public void setIsMySite(String isMySite) {
        this.isMySite = isMySite;
    }
}
