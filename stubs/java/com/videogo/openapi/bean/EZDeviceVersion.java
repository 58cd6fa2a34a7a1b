/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * the firmware versions of a device.
 */
package com.videogo.openapi.bean;

public class EZDeviceVersion {

    private String currentVersion = "";
    private String newestVersion = "";
    private int isNeedUpgrade;

    public String getCurrentVersion() { return currentVersion; }
    public void setCurrentVersion(String currentVersion) { this.currentVersion = currentVersion; }
    public String getNewestVersion() { return newestVersion; }
    public void setNewestVersion(String newestVersion) { this.newestVersion = newestVersion; }
    /** 1 when a newer firmware is offered. */
    public int getIsNeedUpgrade() { return isNeedUpgrade; }
    public void setIsNeedUpgrade(int isNeedUpgrade) { this.isNeedUpgrade = isNeedUpgrade; }
}
