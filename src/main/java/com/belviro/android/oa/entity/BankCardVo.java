/*
 * Holds one bound bank card as getters and setters over boxed fields. It is Serializable, so it
 * can travel in an Intent extra or a Bundle.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 一张已绑定的银行卡。bankType 为银行代码（如 ICBC，见 BankTypeManager），
 * cardType 0 信用卡、1 储蓄卡。
 */
public class BankCardVo implements Serializable {

    /**
     * Boxed, so it is null when unset.
     */
    private Long id;
    private String bankName;
    private String bankCardNum;
    private String bankType;
    /**
     * Null when unset; comparing it with 0 or 1 through an int unboxes it and throws on null, so
     * check for null first.
     */
    private Integer cardType;
    private String cardHolder;
    private String phoneNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
