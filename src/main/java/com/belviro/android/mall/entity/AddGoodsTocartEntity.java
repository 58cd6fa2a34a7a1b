/*
 * Maps the add-to-cart reply. It combines MallBaseData's state head with a resInfo that carries a
 * message and an amount.
 */
package com.belviro.android.mall.entity;

/**
 * Reply of /buyCart/inCart; resInfo.message is "成功添加" or "库存不足".
 */
public class AddGoodsTocartEntity extends MallBaseData {
    private AddGoodsTocartResInfo resInfo;

    public AddGoodsTocartResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(AddGoodsTocartResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public static class AddGoodsTocartResInfo {
        private String message;
        /**
         * Integer, not int, so a reply without an amount leaves this null, and unboxing it then
         * throws NullPointerException.
         */
        private Integer amount;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Integer getAmount() {
            return amount;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }
    }
}
