/*
 * Holds a reply's result text and its resultInfo value; being Serializable, it can travel in an
 * Intent or Bundle.
 */
package com.belviro.android.common.entity;

import java.io.Serializable;

/**
 * A reply of the form {result: "success"|..., resultInfo: payload or message}.
 */
public class NewJsonReturnEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;
    /**
     * Declared Object, so callers must check its runtime type before casting.
     */
    private Object resultInfo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Object getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(Object resultInfo) {
        this.resultInfo = resultInfo;
    }
}
