package com.belviro.android.common.entity;

/**
 * The "my cloud terminal" reply: state 0 means resInfo holds the terminal.
 */
public class MyCloudTerminalStatusEntity {

    private int state;
    private String stateInfo;
    private MyCloudTerminalEntity resInfo;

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

    public MyCloudTerminalEntity getResInfo() {
        return resInfo;
    }

    public void setResInfo(MyCloudTerminalEntity resInfo) {
        this.resInfo = resInfo;
    }
}
