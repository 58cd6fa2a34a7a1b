/*
 * Holds recharge details as five plain strings: comname, alipay, bankaccount, openbank and tipUrl,
 * each with a getter and a setter. Nothing is checked, trimmed or formatted; each getter returns
 * the value last set, or null if none was set.
 */
package com.belviro.android.news.entity;

/**
 * 充值实体
 */
public class RechargeEntity {

    private String comname;
    private String alipay;
    private String bankaccount;
    private String tipUrl;
    private String openbank;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }

    public String getOpenbank() {
        return openbank;
    }

    public void setOpenbank(String openbank) {
        this.openbank = openbank;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }
}
