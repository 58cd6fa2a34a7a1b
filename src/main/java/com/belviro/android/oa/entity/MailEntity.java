/*
 * Reply holder whose resInfo nests four String fields. Nothing is checked here, so a missing field
 * stays null.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 维修联系信息(getContact)：咨询电话及回寄的收件人、电话、地址。
 */
public class MailEntity extends MallBaseData {

    /**
     * Null when the reply had no resInfo, so read it before any of its fields.
     */
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfo {

        /**
         * Kept apart from backPhone: phone is the consulting number, and backPhone belongs to the
         * return recipient.
         */
        private String phone;
        private String backName;
        private String backPhone;
        private String backAddress;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBackName() {
            return backName;
        }

        public void setBackName(String backName) {
            this.backName = backName;
        }

        public String getBackPhone() {
            return backPhone;
        }

        public void setBackPhone(String backPhone) {
            this.backPhone = backPhone;
        }

        public String getBackAddress() {
            return backAddress;
        }

        public void setBackAddress(String backAddress) {
            this.backAddress = backAddress;
        }
    }
}
