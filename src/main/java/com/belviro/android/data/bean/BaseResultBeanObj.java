package com.belviro.android.data.bean;

import java.io.Serializable;

/**
 * A server reply: state 0 means success, stateInfo tells why not. Subclasses add their resInfo.
 */
public class BaseResultBeanObj implements Serializable {

    private int state;
    private String stateInfo;

    public BaseResultBeanObj() {
    }

    public BaseResultBeanObj(int state, String stateInfo) {
        this.state = state;
        this.stateInfo = stateInfo;
    }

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
