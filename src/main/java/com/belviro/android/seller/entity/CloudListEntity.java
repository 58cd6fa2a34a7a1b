/*
 * Holds one page of members with their bound bank card data, on top of the common response fields
 * of MallBaseData. It holds data only; resInfo is null when the field is not set.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * storeMemCard/pageList 的返回：一页邀请的云会员，每人带绑定的银行卡信息。
 */
public class CloudListEntity extends MallBaseData {

    private List<ResInfoBean> resInfo;

    public List<ResInfoBean> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<ResInfoBean> resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * cardType 0 信用卡、1 储蓄卡；bankType 为银行代码（见 oa.BankTypeManager）；
     * relationDate 为邀请时间 "yyyy-MM-dd HH:mm:ss"。
     */
    public static class ResInfoBean {
        private String userName;
        /**
         * A plain string; callers parse it if they need a date.
         */
        private String relationDate;
        private String bankName;
        private String bankCardNum;
        private String bankType;
        /**
         * Being an int, a missing value reads as 0, the same code the class comment gives to a
         * credit card.
         */
        private int cardType;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getRelationDate() {
            return relationDate;
        }

        public void setRelationDate(String relationDate) {
            this.relationDate = relationDate;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankCardNum() {
            return bankCardNum;
        }

        public void setBankCardNum(String bankCardNum) {
            this.bankCardNum = bankCardNum;
        }

        public String getBankType() {
            return bankType;
        }

        public void setBankType(String bankType) {
            this.bankType = bankType;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }
    }
}
