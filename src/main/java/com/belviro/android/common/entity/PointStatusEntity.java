/*
 * Adds a resInfo object to the MallBaseData reply; its only content is one PointInfoEntity under
 * integral.
 */
package com.belviro.android.common.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * The points and money reply: state 0 means resInfo.integral holds them.
 */
public class PointStatusEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Static nested, so it is created without an outer PointStatusEntity; integral stays null
     * until set.
     */
    public static class ResInfo {

        private PointInfoEntity integral;

        public PointInfoEntity getIntegral() {
            return integral;
        }

        public void setApkInfoList(PointInfoEntity integral) {
            this.integral = integral;
        }
    }
}
