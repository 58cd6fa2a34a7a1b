/*
 * Holds one page of a site-list reply as plain serializable beans. The outer object wraps a
 * ResultSet, which carries the overall site count and the sites of this page, each a ChciEntity.
 * Fields are only read and written through getters and setters, with no checks or defaults beyond
 * Java's own, so an unset list is null and unset numbers are 0. The showCard flag is view state
 * kept on the bean so that a list row can remember whether its card is expanded.
 */
package com.belviro.android.chci.activity;

import java.io.Serializable;
import java.util.List;

/**
 * jsonListSpace.vhtm 的回复：resultSet 里是站点总数 total 和本页站点 listSpace。
 */
public class ChciListEntity implements Serializable {

    /**
     * Null until setResultSet is called, so callers must check it before reaching total or
     * listSpace.
     */
    private ResultSet resultSet;

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public static class ResultSet implements Serializable {
        /**
         * Counts all matching sites, not only this page, so it can exceed listSpace.size(); for
         * example, a total of 45 with a page of 10 means more pages remain to load.
         */
        private int total;
        /**
         * Has no initializer, so it stays null when never set; an empty page and a missing list
         * are different values here.
         */
        private List<ChciEntity> listSpace;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ChciEntity> getListSpace() {
            return listSpace;
        }

        public void setListSpace(List<ChciEntity> listSpace) {
            this.listSpace = listSpace;
        }
    }

    /**
     * 一个站点 (云终端)。attented 为 1 表示已关注；openedShop 为 1 表示已开通店铺。
     * showCard 只在本地用：列表里这一行的名片是否展开。
     */
    public static class ChciEntity implements Serializable {
        private String layer;
        private String siteName;
        private String address;
        private String linkman;
        private String telephone;
        private String email;
        private String imageUrlCut;
        private String logoUrl;
        private String logoUrlCut;
        private String lastInfoTitle;
        /**
         * userId and shopId are primitive longs, so a bean whose setter was never called reads 0
         * for them rather than null.
         */
        private long userId;
        private long shopId;
        private int attented;
        private int openedShop;
        /**
         * Marked transient, so Java serialization skips it and a deserialized bean always comes
         * back with the card collapsed (false).
         */
        private transient boolean showCard;

        public String getLayer() {
            return layer;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getImageUrlCut() {
            return imageUrlCut;
        }

        public void setImageUrlCut(String imageUrlCut) {
            this.imageUrlCut = imageUrlCut;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getLogoUrlCut() {
            return logoUrlCut;
        }

        public void setLogoUrlCut(String logoUrlCut) {
            this.logoUrlCut = logoUrlCut;
        }

        public String getLastInfoTitle() {
            return lastInfoTitle;
        }

        public void setLastInfoTitle(String lastInfoTitle) {
            this.lastInfoTitle = lastInfoTitle;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getShopId() {
            return shopId;
        }

        public void setShopId(long shopId) {
            this.shopId = shopId;
        }

        public int getAttented() {
            return attented;
        }

        public void setAttented(int attented) {
            this.attented = attented;
        }

        public int getOpenedShop() {
            return openedShop;
        }

        public void setOpenedShop(int openedShop) {
            this.openedShop = openedShop;
        }

        public boolean isShowCard() {
            return showCard;
        }

        public void setShowCard(boolean showCard) {
            this.showCard = showCard;
        }
    }
}
