/*
 * Reply model for a device list: a list of DeviceItem entries next to the code and msg inherited
 * from EzBaseResult.
 */
package com.belviro.android.sensor.ezbean;

import java.io.Serializable;
import java.util.List;

/**
 * device/list 的回复：data 里一项是一台设备 (摄像机、网关等)。
 */
public class EzDeviceListBean extends EzBaseResult {
    /**
     * Stays null until setData is called or the reply fills it, so check it before iterating.
     */
    private List<DeviceItem> data;

    public List<DeviceItem> getData() {
        return data;
    }

    public void setData(List<DeviceItem> data) {
        this.data = data;
    }

    /**
     * 一台设备。status 为 1 在线、0 离线；defence 是布防模式 (8 在家、16 外出、0 睡眠)。
     */
    public static class DeviceItem implements Serializable {
        /**
         * Being Serializable itself, a single DeviceItem can be put into a Bundle without its
         * list.
         */
        private String deviceSerial;
        private String deviceName;
        private String deviceType;
        private String deviceVersion;
        /**
         * status and defence are plain ints, so a value the reply leaves unset reads as 0, which
         * the codes above treat as offline and sleep.
         */
        private int status;
        private int defence;

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceVersion() {
            return deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDefence() {
            return defence;
        }

        public void setDefence(int defence) {
            this.defence = defence;
        }
    }
}
