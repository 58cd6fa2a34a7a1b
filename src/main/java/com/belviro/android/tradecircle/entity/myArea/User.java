/*
 * Extends CurrentUser with five more profile fields: sex as an Integer, plus email, signature,
 * kqlayer and kqName strings, all null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.common.entity.CurrentUser;

public class User extends CurrentUser {
    /**
     * Integer, so an unset sex reads null; unboxing it into an int throws NullPointerException.
     */
    private Integer sex;
    private String email;
    private String signature;
    private String kqlayer;
    /**
     * Stored independently of kqlayer; setting one does not fill the other.
     */
    private String kqName;

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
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

    public String getKqlayer() {
        return kqlayer;
    }

    public void setKqlayer(String kqlayer) {
        this.kqlayer = kqlayer;
    }

    public String getKqName() {
        return kqName;
    }

    public void setKqName(String kqName) {
        this.kqName = kqName;
    }

}
