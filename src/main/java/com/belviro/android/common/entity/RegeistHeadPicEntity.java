package com.belviro.android.common.entity;

import java.util.List;

/**
 * The default head pictures offered at registration (paths on the login host).
 */
public class RegeistHeadPicEntity {

    private String result;
    private List<String> resultInfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<String> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<String> resultInfo) {
        this.resultInfo = resultInfo;
    }
}
