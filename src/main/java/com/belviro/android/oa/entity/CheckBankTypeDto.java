/*
 * Holds the card-number check response as plain getters and setters. Unlike the other responses
 * here, it does not extend a base result class, so it has no shared status fields besides its own
 * stat.
 */
package com.belviro.android.oa.entity;

import java.util.List;

/**
 * 银行卡号校验接口的返回：validated 为卡号是否有效，cardType 为卡种（如 DC、CC），bank 为银行代码。
 */
public class CheckBankTypeDto {

    private String cardType;
    private String bank;
    private String key;
    private String stat;
    /**
     * Primitive, so it reads false when never set, and a missing answer counts as not valid.
     */
    private boolean validated;
    /**
     * The element type is left as Object, so callers must cast the entries or only count them.
     */
    private List<Object> messages;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public List<Object> getMessages() {
        return messages;
    }

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }
}
