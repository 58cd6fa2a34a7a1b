package com.belviro.android.data.bean;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * A server reply whose resInfo is a list: state 0 means success, stateInfo tells why not.
 */
public class BaseResultBean<T> extends MallBaseData {

    private List<T> resInfo;

    public List<T> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<T> resInfo) {
        this.resInfo = resInfo;
    }
}
