/*
 * User record that extends CurrentUser with profile fields: sex, email, signature, mobile phone,
 * kqlayer and registration date, each with a plain getter and setter. ExhibitionVo and
 * ExhibitionBoothVo hold it as nested users.
 */
package com.belviro.android.tradecircle.entity;

import com.belviro.android.common.entity.CurrentUser;

public class BeanUser extends CurrentUser {
    /**
     * sex is a bare int with no constants defined here, and registerdate a bare long; the class
     * neither checks nor converts any field.
     */
    private int sex;
    private String email;
    private String signature;
    private String mobilephone;
    private String kqlayer;
    private long registerdate;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getKqlayer() {
        return kqlayer;
    }

    public void setKqlayer(String kqlayer) {
        this.kqlayer = kqlayer;
    }

    public long getRegisterdate() {
        return registerdate;
    }

    public void setRegisterdate(long registerdate) {
        this.registerdate = registerdate;
    }

}
