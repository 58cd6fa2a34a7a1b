/*
 * Holds an area agent's username, nickname and mobile phone number as plain serializable
 * properties.
 */
package com.belviro.android.data.bean.chci;

import java.io.Serializable;

/**
 * The agent of an area (resInfo.agent of the area-agent reply).
 */
public class GetAreaAgentBean implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String nickname;
    private String mobilephone;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }
}
