/*
 * Response wrapper whose resInfo field carries an AddressResInfo payload on top of MallBaseData.
 */
package com.belviro.android.mall.entity;

public class AddressEntity extends MallBaseData {
    private AddressResInfo resInfo;

    public AddressResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(AddressResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
