/*
 * Carries one wish: its id, title, content, validity, contact mobile, address, area name and
 * areaLayer, the poster's name and the date. Beside these data fields sits select, a plain boolean
 * that callers set with setSelect and read with isSelect.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * One purchase request (wish) of the wish list.
 */
public class WishDetailEntity implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * validity is boxed and may be null; unboxing it for a comparison or a sum throws
     * NullPointerException.
     */
    private Integer validity;
    private String mobile;
    private String address;
    private String areaName;
    private String areaLayer;
    private String userName;
    private String date;
    /**
     * This defaults to false on every new object, so each wish starts unselected until
     * setSelect(true) is called. It is not transient, so the flag is written out along with the
     * data when the object is serialized.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public Integer getValidity() {
        return validity;
    }

    public void setValidity(Integer validity) {
        this.validity = validity;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public void setAreaLayer(String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
