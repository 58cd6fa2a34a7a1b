/*
 * resInfo here is a bare String rather than a nested payload object, read through getResInfo().
 */
package com.belviro.android.mall.entity;

/**
 * Reply of a QR-code payment.
 */
public class PayResult extends MallBaseData {
    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }
}
