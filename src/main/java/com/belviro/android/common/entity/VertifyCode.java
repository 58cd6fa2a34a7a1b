package com.belviro.android.common.entity;

/**
 * The reply to "send an SMS code" after the picture captcha (VertifyCodeDialog): result 1 means
 * sent; otherwise resultInfo is the message to show. The same reply as VertifyCodeEntity, with
 * the message.
 */
public class VertifyCode extends VertifyCodeEntity {

    private String resultInfo;

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }
}
