package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * Common head of every mall reply: state (0 success, 1 failure, -1 server error) and its
 * message stateInfo. Subclasses add their own resInfo payload; the other parts' replies with
 * the same head (oa, seller, hmt, trade circle, terminal) extend it too.
 */
public class MallBaseData implements Serializable {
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
