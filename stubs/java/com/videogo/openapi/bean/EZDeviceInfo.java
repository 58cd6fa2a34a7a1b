/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * one device of the account, with its camera channels.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {

    private String deviceSerial;
    private String deviceName;
    private String deviceType;
    private String deviceVersion;
    private int status;
    private int isEncrypt;
    private int defence;
    private boolean supportPTZ;
    private boolean supportZoom;
    private List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

    public EZDeviceInfo() {
    }

    protected EZDeviceInfo(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        deviceVersion = in.readString();
        status = in.readInt();
        isEncrypt = in.readInt();
        defence = in.readInt();
        supportPTZ = in.readInt() == 1;
        supportZoom = in.readInt() == 1;
        in.readTypedList(cameraInfoList, EZCameraInfo.CREATOR);
    }

    public String getDeviceSerial() { return deviceSerial; }
    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getDeviceVersion() { return deviceVersion; }
    public void setDeviceVersion(String deviceVersion) { this.deviceVersion = deviceVersion; }
    /** 1 online, 2 offline. */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getIsEncrypt() { return isEncrypt; }
    public void setIsEncrypt(int isEncrypt) { this.isEncrypt = isEncrypt; }
    public int getDefence() { return defence; }
    public void setDefence(int defence) { this.defence = defence; }
    public boolean isSupportPTZ() { return supportPTZ; }
    public void setSupportPTZ(boolean supportPTZ) { this.supportPTZ = supportPTZ; }
    public boolean isSupportZoom() { return supportZoom; }
    public void setSupportZoom(boolean supportZoom) { this.supportZoom = supportZoom; }
    public List<EZCameraInfo> getCameraInfoList() { return cameraInfoList; }
    public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) {
        this.cameraInfoList = cameraInfoList == null ? new ArrayList<EZCameraInfo>() : cameraInfoList;
    }
    public int getCameraNum() { return cameraInfoList.size(); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(deviceVersion);
        dest.writeInt(status);
        dest.writeInt(isEncrypt);
        dest.writeInt(defence);
        dest.writeInt(supportPTZ ? 1 : 0);
        dest.writeInt(supportZoom ? 1 : 0);
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
