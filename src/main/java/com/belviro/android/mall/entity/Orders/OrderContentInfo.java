/*
 * Holds the three delivery contact strings of an order: recipients, mobile and address. It
 * implements Serializable, and because every field is a String, the whole object serializes with
 * no further requirements.
 */
package com.belviro.android.mall.entity.Orders;

import java.io.Serializable;

/**
 * Delivery contact of an order.
 */
public class OrderContentInfo implements Serializable {
    private String recipients;
    private String mobile;
    private String address;

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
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
}
