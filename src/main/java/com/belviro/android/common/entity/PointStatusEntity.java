package com.belviro.android.common.entity;

/**
 * The points and money reply: state 0 means resInfo.integral holds them.
 */
public class PointStatusEntity {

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

        private PointInfoEntity integral;

        public PointInfoEntity getIntegral() {
            return integral;
        }

        public void setApkInfoList(PointInfoEntity integral) {
            this.integral = integral;
        }
    }
}
