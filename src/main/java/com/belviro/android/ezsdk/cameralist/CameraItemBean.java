/*
 * Holds one camera-list entry, an isEmpty flag and an EZDeviceInfo, exposed both as public fields
 * and through getters and setters.
 */
package com.belviro.android.ezsdk.cameralist;

import com.videogo.openapi.bean.EZDeviceInfo;

public class CameraItemBean {
    public boolean isEmpty;
    public EZDeviceInfo ezDeviceInfo;

    /**
     * Leaves isEmpty false and ezDeviceInfo null until they are set.
     */
    public CameraItemBean() {
    }

    public CameraItemBean(boolean isEmpty, EZDeviceInfo ezDeviceInfo) {
        this.isEmpty = isEmpty;
        this.ezDeviceInfo = ezDeviceInfo;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public EZDeviceInfo getEzDeviceInfo() {
        return ezDeviceInfo;
    }

    public void setEzDeviceInfo(EZDeviceInfo ezDeviceInfo) {
        this.ezDeviceInfo = ezDeviceInfo;
    }
}
