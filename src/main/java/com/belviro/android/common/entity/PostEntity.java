package com.belviro.android.common.entity;

import android.content.Context;

import com.belviro.android.common.Interface.JsonInterface;

import org.xutils.http.RequestParams;

/**
 * POST request description with xUtils RequestParams and a target class (T, the reply type, is
 * only a hint for readers). The context is optional.
 */
public class PostEntity<T> extends HttpBaseEntity {
    private Class classObj;
    private RequestParams params;
    private Context context;

    /**
     * Leaves context null. Use the five-argument constructor when the request needs a Context.
     */
    public PostEntity(JsonInterface jsonInterface, int status, Class classObj, RequestParams params) {
        super(jsonInterface, status);
        this.classObj = classObj;
        this.params = params;
    }

    public PostEntity(JsonInterface jsonInterface, int status, Class classObj, RequestParams params, Context context) {
        super(jsonInterface, status);
        this.classObj = classObj;
        this.params = params;
        this.context = context;
    }

    public Class getClassObj() {
        return classObj;
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * Returns null when the four-argument constructor was used.
     */
    public Context getContext() {
        return context;
    }

}
