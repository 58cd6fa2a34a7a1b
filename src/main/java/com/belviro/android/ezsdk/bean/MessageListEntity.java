/*
 * Extends EzBaseResult with a data list of EZAlarmInfo records. Each record is a serializable set
 * of alarm id, name, type code, time, picture URL, device serial, channel number and two integer
 * flags.
 */
package com.belviro.android.ezsdk.bean;

import com.belviro.android.sensor.ezbean.EzBaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * alarm/list 的回复：data 里一项是一条告警消息。
 */
public class MessageListEntity extends EzBaseResult {
    /**
     * Null when the reply carried no list; callers must check before iterating.
     */
    private List<EZAlarmInfo> data;

    public List<EZAlarmInfo> getData() {
        return data;
    }

    public void setData(List<EZAlarmInfo> data) {
        this.data = data;
    }

    /**
     * 一条告警：alarmType 为告警类型码 (如 10000 人体感应)，alarmTime 为毫秒时间，
     * alarmName 为告警来源 (设备或探测器名称)。
     */
    public static class EZAlarmInfo implements Serializable {
        /**
         * Kept as a String, so it is compared as text rather than as a number.
         */
        private String alarmId;
        private String alarmName;
        private int alarmType;
        /**
         * Stored as a long because millisecond times overflow an int after about 2.1 billion ms,
         * roughly 24.8 days.
         */
        private long alarmTime;
        private String alarmPicUrl;
        /**
         * Together with channelNo, this identifies which device and channel the record belongs to.
         */
        private String deviceSerial;
        private int channelNo;
        /**
         * Stored as an int rather than a boolean, so whatever number the reply carries is kept
         * unchanged; nothing here gives meaning to particular values.
         */
        private int isChecked;
        /**
         * Like isChecked, stored as a raw int.
         */
        private int isEncrypt;

        public String getAlarmId() {
            return alarmId;
        }

        public void setAlarmId(String alarmId) {
            this.alarmId = alarmId;
        }

        public String getAlarmName() {
            return alarmName;
        }

        public void setAlarmName(String alarmName) {
            this.alarmName = alarmName;
        }

        public int getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }

        public long getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        public String getAlarmPicUrl() {
            return alarmPicUrl;
        }

        public void setAlarmPicUrl(String alarmPicUrl) {
            this.alarmPicUrl = alarmPicUrl;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public int getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(int isChecked) {
            this.isChecked = isChecked;
        }

        public int getIsEncrypt() {
            return isEncrypt;
        }

        public void setIsEncrypt(int isEncrypt) {
            this.isEncrypt = isEncrypt;
        }
    }
}
