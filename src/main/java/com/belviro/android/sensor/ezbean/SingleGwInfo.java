/*
 * Reply model for one device's details: a single SingleDeviceInfo in data rather than a list, plus
 * the inherited code and msg. Its fields overlap DeviceItem's and add model, isEncrypt,
 * alarmSoundMode and offlineNotify.
 */
package com.belviro.android.sensor.ezbean;

import java.io.Serializable;

/**
 * device/info 的回复：data 是一台设备的详情。
 */
public class SingleGwInfo extends EzBaseResult {
    /**
     * Null until setData is called or the reply fills it.
     */
    private SingleDeviceInfo data;

    public SingleDeviceInfo getData() {
        return data;
    }

    public void setData(SingleDeviceInfo data) {
        this.data = data;
    }

    /**
     * isEncrypt 为 1 表示视频已加密；alarmSoundMode 为告警声 (0 短鸣、1 长鸣、2 静音)。
     */
    public static class SingleDeviceInfo implements Serializable {
        private String deviceSerial;
        private String deviceName;
        private String model;
        /**
         * status and defence share their names with DeviceItem's fields; this class gives them no
         * codes of its own.
         */
        private int status;
        private int defence;
        /**
         * An unset isEncrypt stays 0, read as not encrypted, and an unset alarmSoundMode stays 0,
         * read as short beep.
         */
        private int isEncrypt;
        private int alarmSoundMode;
        /**
         * offlineNotify is an int whose values are not given here; it is 0 when the reply leaves
         * it out.
         */
        private int offlineNotify;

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

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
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

        public int getIsEncrypt() {
            return isEncrypt;
        }

        public void setIsEncrypt(int isEncrypt) {
            this.isEncrypt = isEncrypt;
        }

        public int getAlarmSoundMode() {
            return alarmSoundMode;
        }

        public void setAlarmSoundMode(int alarmSoundMode) {
            this.alarmSoundMode = alarmSoundMode;
        }

        public int getOfflineNotify() {
            return offlineNotify;
        }

        public void setOfflineNotify(int offlineNotify) {
            this.offlineNotify = offlineNotify;
        }
    }
}
