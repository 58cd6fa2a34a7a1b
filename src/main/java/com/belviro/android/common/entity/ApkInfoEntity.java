/*
 * Deserialized reply of the app gallery request. The base fields come from MallBaseData, and the
 * app list sits one level down, inside resInfo.
 */
package com.belviro.android.common.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * The gallery reply: state 0 means resInfo.apkInfoList holds the apps.
 */
public class ApkInfoEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfo {

        /**
         * Stays null unless the parsed reply sets it. Each entry describes one app.
         */
        private List<ApkInfoListBean> apkInfoList;

        public List<ApkInfoListBean> getApkInfoList() {
            return apkInfoList;
        }

        public void setApkInfoList(List<ApkInfoListBean> apkInfoList) {
            this.apkInfoList = apkInfoList;
        }
    }
}
