package com.belviro.android.common.entity;

import java.io.Serializable;

/**
 * One identity of a user (an EnumUserIdentity name such as CHCI, CARRIER or AGENT).
 */
public class UserIdentifys implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identify;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
