package com.belviro.android.data.bean;

import java.util.List;

/**
 * A server reply whose resInfo is a list: state 0 means success, stateInfo tells why not.
 */
public class BaseResultBean<T> {

    private int state;
    private String stateInfo;
    private List<T> resInfo;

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

    public List<T> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<T> resInfo) {
        this.resInfo = resInfo;
    }
}
