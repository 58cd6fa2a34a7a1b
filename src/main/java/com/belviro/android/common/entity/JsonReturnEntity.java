package com.belviro.android.common.entity;

import java.io.Serializable;

/**
 * The old reply form: result "SUCCESS"/"ERROR", errorInfo (NO_LOGIN when the session is gone) and
 * the payload in resultInfo.
 */
public class JsonReturnEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;
    private String errorInfo;
    private Object resultInfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Object getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(Object resultInfo) {
        this.resultInfo = resultInfo;
    }
}
