/*
 * Holds a device number as a nullable Integer, so an absent value stays null instead of reading as
 * 0, together with a status string.
 */
package com.belviro.android.common.entity;

public class MyCloudTerminalEntity {

    //基础设备信息
    private Integer chci;
    private String chciStatus;

    public Integer getChci() {
        return chci;
    }

    public void setChci(Integer chci) {
        this.chci = chci;
    }

    public String getChciStatus() {
        return chciStatus;
    }

    public void setChciStatus(String chciStatus) {
        this.chciStatus = chciStatus;
    }
}
