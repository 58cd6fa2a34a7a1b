package com.belviro.android.common.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * The "my cloud terminal" reply: state 0 means resInfo holds the terminal.
 */
public class MyCloudTerminalStatusEntity extends MallBaseData {

    private MyCloudTerminalEntity resInfo;

    public MyCloudTerminalEntity getResInfo() {
        return resInfo;
    }

    public void setResInfo(MyCloudTerminalEntity resInfo) {
        this.resInfo = resInfo;
    }
}
