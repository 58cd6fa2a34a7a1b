/*
 * Reply model for the detectors under a gateway: a list of SensorItem entries plus the inherited
 * code and msg. The nested SensorItem is Serializable, so one detector can be put into a Bundle on
 * its own.
 */
package com.belviro.android.sensor.ezbean;

import java.io.Serializable;
import java.util.List;

/**
 * detector/list 的回复：data 里一项是网关下的一个探测器。
 */
public class SensorItemBean extends EzBaseResult {
    /**
     * Null until setData is called or the reply fills it, as with the other list replies.
     */
    private List<SensorItem> data;

    public List<SensorItem> getData() {
        return data;
    }

    public void setData(List<SensorItem> data) {
        this.data = data;
    }

    /**
     * 一个探测器。三个 *Enable 为 1 表示在该模式 (在家、外出、睡眠) 下防护；
     * olStatus 为 1 表示离线。
     */
    public static class SensorItem implements Serializable {
        private String detectorSerial;
        private String detectorType;
        /**
         * detectorState is an int with no codes given here; like the other ints it is 0 when the
         * reply does not set it.
         */
        private int detectorState;
        private String detectorTypeName;
        private String location;
        /**
         * Each *Enable flag is read per mode, so one detector can guard at home but not while
         * sleeping; an unset flag stays 0, which means not guarded in that mode.
         */
        private int atHomeEnable;
        private int outerEnable;
        private int sleepEnable;
        /**
         * olStatus has the opposite sense to DeviceItem.status: here 1 means offline, and 0, also
         * the unset default, reads as online.
         */
        private int olStatus;

        public String getDetectorSerial() {
            return detectorSerial;
        }

        public void setDetectorSerial(String detectorSerial) {
            this.detectorSerial = detectorSerial;
        }

        public String getDetectorType() {
            return detectorType;
        }

        public void setDetectorType(String detectorType) {
            this.detectorType = detectorType;
        }

        public int getDetectorState() {
            return detectorState;
        }

        public void setDetectorState(int detectorState) {
            this.detectorState = detectorState;
        }

        public String getDetectorTypeName() {
            return detectorTypeName;
        }

        public void setDetectorTypeName(String detectorTypeName) {
            this.detectorTypeName = detectorTypeName;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getAtHomeEnable() {
            return atHomeEnable;
        }

        public void setAtHomeEnable(int atHomeEnable) {
            this.atHomeEnable = atHomeEnable;
        }

        public int getOuterEnable() {
            return outerEnable;
        }

        public void setOuterEnable(int outerEnable) {
            this.outerEnable = outerEnable;
        }

        public int getSleepEnable() {
            return sleepEnable;
        }

        public void setSleepEnable(int sleepEnable) {
            this.sleepEnable = sleepEnable;
        }

        public int getOlStatus() {
            return olStatus;
        }

        public void setOlStatus(int olStatus) {
            this.olStatus = olStatus;
        }
    }
}
