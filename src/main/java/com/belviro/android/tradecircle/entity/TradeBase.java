package com.belviro.android.tradecircle.entity;

/**
 * 百通接口返回的公共部分：state 0 成功，1 失败（stateInfo 为服务端提示）。
 * 子类各自带上自己的 resInfo。
 */
public class TradeBase {
    private int state;
    private String stateInfo;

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
}
