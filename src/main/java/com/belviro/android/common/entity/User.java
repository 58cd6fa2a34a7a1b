/*
 * Extends CurrentUser with the profile of the logged-in user: contact details, age, sex,
 * signature, pay password, validation status, identities and a list of strings named shieldList.
 * Being Serializable, the whole object can be put into an Intent or Bundle.
 */
package com.belviro.android.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user as the single-sign-on server knows it (kept in MyApplication and passed as the
 * login result under Const.KEY_LOGIN_SUCCESS).
 */
public class User extends CurrentUser implements Serializable {

    /**
     * Fixed at 1: changing it makes objects serialized under the old value fail to deserialize
     * with InvalidClassException. CurrentUser's fields are written only if CurrentUser is itself
     * Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String signature;
    private String kqlayer;
    /**
     * The boxed Byte and Integer fields (sex, layermodify, age) are null, not 0, when never set,
     * so callers must null-check before unboxing.
     */
    private Byte sex;
    private Integer layermodify;
    private String paypassword;
    private Integer age;
    private String email;
    private String mobilephone;
    private String validatestatus;
    /**
     * Each UserIdentifys holds one identify string; the list may hold several entries and is null
     * if never set.
     */
    private List<UserIdentifys> userIdentifys;
    private List<String> shieldList;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getKqlayer() {
        return kqlayer;
    }

    public void setKqlayer(String kqlayer) {
        this.kqlayer = kqlayer;
    }

    public Byte getSex() {
        return sex;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    public Integer getLayermodify() {
        return layermodify;
    }

    public void setLayermodify(Integer layermodify) {
        this.layermodify = layermodify;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getValidatestatus() {
        return validatestatus;
    }

    public void setValidatestatus(String validatestatus) {
        this.validatestatus = validatestatus;
    }

    /**
     * Returns the stored list itself, so changes made to it alter this user.
     */
    public List<UserIdentifys> getUserIdentifys() {
        return userIdentifys;
    }

    public void setUserIdentifys(List<UserIdentifys> userIdentifys) {
        this.userIdentifys = userIdentifys;
    }

    public List<String> getShieldList() {
        return shieldList;
    }

    public void setShieldList(List<String> shieldList) {
        this.shieldList = shieldList;
    }
}
