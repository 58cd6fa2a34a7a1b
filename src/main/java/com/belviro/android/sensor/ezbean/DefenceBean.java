/*
 * Stores per-user, per-detector defence settings as rows of the xUtils table "DefenceBean". Each
 * row holds one enable flag for each of three defence modes, plus the detector's serial, type,
 * state, location, online status and owning gateway serial. covertSensorItem builds a row from a
 * SensorItem, and the adapters read the flags back to render toggles and labels. The no-argument
 * constructor and the setters let the database mapper fill fields column by column.
 */
package com.belviro.android.sensor.ezbean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DefenceBean")
public class DefenceBean {
    /**
     * Primary key. The full constructor never sets it, so it stays 0 until it is set or assigned
     * on saving.
     */
    @Column(name = "id", isId = true)
    private int id;


    @Column(name = "userName")
    private String userName;

    /**
     * The adapters treat only 1 as enabled, so 0 and any other value both read as disabled.
     */
    @Column(name = "atHomeEnable")
    private int atHomeEnable;

    @Column(name = "outsideEnable")
    private int outsideEnable;

    @Column(name = "sleepEnable")
    private int sleepEnable;


    @Column(name = "detectorSerial")
    private String detectorSerial;

    @Column(name = "detectorType")
    private String detectorType;

    @Column(name = "detectorState")
    private int detectorState;

    @Column(name = "detectorTypeName")
    private String detectorTypeName;

    @Column(name = "location")
    private String location;

    /**
     * The sensor adapter treats 1 as offline.
     */
    @Column(name = "olStatus")
    private int olStatus;

    @Column(name = "gatewaySerial")
    private String gatewaySerial;






    public DefenceBean() {
    }

    /**
     * Assigns every column except id, in argument order. The three flags are adjacent ints, so
     * swapping them still compiles and silently stores the wrong mode.
     */
    public DefenceBean(String userName, int atHomeEnable, int outsideEnable, int sleepEnable, String detectorSerial, String detectorType, int detectorState, String detectorTypeName, String location, int olStatus, String gatewaySerial) {
        this.userName = userName;
        this.atHomeEnable = atHomeEnable;
        this.outsideEnable = outsideEnable;
        this.sleepEnable = sleepEnable;
        this.detectorSerial = detectorSerial;
        this.detectorType = detectorType;
        this.detectorState = detectorState;
        this.detectorTypeName = detectorTypeName;
        this.location = location;
        this.olStatus = olStatus;
        this.gatewaySerial = gatewaySerial;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAtHomeEnable() {
        return atHomeEnable;
    }

    public void setAtHomeEnable(int atHomeEnable) {
        this.atHomeEnable = atHomeEnable;
    }

    public int getOutsideEnable() {
        return outsideEnable;
    }

    public void setOutsideEnable(int outsideEnable) {
        this.outsideEnable = outsideEnable;
    }

    public int getSleepEnable() {
        return sleepEnable;
    }

    public void setSleepEnable(int sleepEnable) {
        this.sleepEnable = sleepEnable;
    }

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

    public int getOlStatus() {
        return olStatus;
    }

    public void setOlStatus(int olStatus) {
        this.olStatus = olStatus;
    }

    public String getGatewaySerial() {
        return gatewaySerial;
    }

    public void setGatewaySerial(String gatewaySerial) {
        this.gatewaySerial = gatewaySerial;
    }


    /**
     * The item's outer flag is stored as outsideEnable. gatewaySerial comes from the caller rather
     * than from the item.
     */
    public static DefenceBean covertSensorItem(String userName,SensorItemBean.SensorItem sensorItem, String gatewaySerial) {
        return new DefenceBean(userName, sensorItem.getAtHomeEnable(), sensorItem.getOuterEnable(),
                sensorItem.getSleepEnable(), sensorItem.getDetectorSerial(), sensorItem.getDetectorType(), sensorItem.getDetectorState(), sensorItem.getDetectorTypeName(), sensorItem.getLocation(), sensorItem.getOlStatus(), gatewaySerial);

    }
}
