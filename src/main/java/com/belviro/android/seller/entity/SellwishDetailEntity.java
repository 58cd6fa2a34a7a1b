/*
 * Flat holder of one buyer's purchase request; it has no logic, so the status and expiry rules
 * above are left to the code that reads it.
 */
package com.belviro.android.seller.entity;

/**
 * 一条买家求购。statues：2 已回复、3 已关注，其余为可操作；validity 为剩余有效天数，
 * validityLong 为剩余有效时长，小于 0 表示已过期。回复过的求购带有回复信息(infoSalesContent)。
 */
public class SellwishDetailEntity {

    private int id;
    private String title;
    private String content;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    private String date;
    /**
     * Expiry is judged from validityLong, not from this day count: a validityLong of -1 is
     * expired, while 0 is not below 0 and so still counts as valid.
     */
    private int validity;
    private long validityLong;
    /**
     * Unset reads 0, which is neither 2 nor 3, so a request without this field falls into the
     * actionable group.
     */
    private int statues;
    private String userName;
    private String mobile;
    private String areaName;
    /**
     * Only replied requests carry this text, so for the others it stays null and display code has
     * to allow for that.
     */
    private String infoSalesContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public long getValidityLong() {
        return validityLong;
    }

    public void setValidityLong(long validityLong) {
        this.validityLong = validityLong;
    }

    public int getStatues() {
        return statues;
    }

    public void setStatues(int statues) {
        this.statues = statues;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getInfoSalesContent() {
        return infoSalesContent;
    }

    public void setInfoSalesContent(String infoSalesContent) {
        this.infoSalesContent = infoSalesContent;
    }
}
