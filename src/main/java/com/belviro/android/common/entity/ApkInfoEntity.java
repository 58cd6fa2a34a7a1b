package com.belviro.android.common.entity;

import java.util.List;

/**
 * The gallery reply: state 0 means resInfo.apkInfoList holds the apps.
 */
public class ApkInfoEntity {

    private int state;
    private String stateInfo;
    private ResInfo resInfo;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public void setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfo {

        private List<ApkInfoListBean> apkInfoList;

        public List<ApkInfoListBean> getApkInfoList() {
            return apkInfoList;
        }

        public void setApkInfoList(List<ApkInfoListBean> apkInfoList) {
            this.apkInfoList = apkInfoList;
        }
    }
}
