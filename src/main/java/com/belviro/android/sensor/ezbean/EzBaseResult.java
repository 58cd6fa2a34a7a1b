/*
 * Fields shared by every reply model in this package; Serializable, so a reply or any of its
 * subclasses can be put into an Intent or Bundle.
 */
package com.belviro.android.sensor.ezbean;

import java.io.Serializable;

/**
 * EZ 开放接口回复的公共部分：code 为 "200" 表示成功，msg 是说明。
 */
public class EzBaseResult implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
