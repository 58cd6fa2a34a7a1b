/*
 * Reply for the user's cloud site, with the site record nested in resInfo. Most flags are Strings
 * compared against text values, while id and version are ints that read 0 when absent.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 我的云站点信息（state 为 1 时有效）：站点名、店铺id("0"/"-1" 表示未开店)、电话、
 * status("T" 为开启)、apply(来源，如 "pc")、version(2 为个人版)等。
 */
public class MyCloudEntity extends MallBaseData {

    /**
     * Null when the reply omitted it, so check it before reading any field.
     */
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfo {

        private int id;
        private String siteName;
        /**
         * Kept as a String so the no-store values "0" and "-1" are compared as text; both must be
         * handled, not just one.
         */
        private String storeId;
        private String mobilePhone;
        /**
         * Comparing as "T".equals(status) makes a null status read as not open instead of
         * throwing.
         */
        private String status;
        /**
         * Free text naming the source; nothing here limits it to a fixed set.
         */
        private String apply;
        private String localUrl;
        private String picture;
        /**
         * An int, so a missing version reads as 0, which is not the personal-edition value 2.
         */
        private int version;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApply() {
            return apply;
        }

        public void setApply(String apply) {
            this.apply = apply;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
