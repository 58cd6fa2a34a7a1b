package com.belviro.android.data.bean;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * A server reply: state 0 means success, stateInfo tells why not. Subclasses add their resInfo.
 */
public class BaseResultBeanObj extends MallBaseData {

    public BaseResultBeanObj() {
    }

    public BaseResultBeanObj(int state, String stateInfo) {
        setState(state);
        setStateInfo(stateInfo);
    }
}
