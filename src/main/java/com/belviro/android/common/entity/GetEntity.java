/*
 * Describes a GET request: the inherited callback and status, the class a reply should be mapped
 * to, and the URL. All fields are fixed at construction because there are no setters.
 */
package com.belviro.android.common.entity;

import com.belviro.android.common.Interface.JsonInterface;

public class GetEntity extends HttpBaseEntity{

    private Class classObj;
    private String url;
    public GetEntity(JsonInterface jsonInterface, int status, Class classObj , String url) {
        super(jsonInterface, status);
        this.classObj = classObj;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Class getClassObj() {
        return classObj;
    }
}
