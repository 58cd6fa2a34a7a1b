/*
 * Base for request descriptions. It stores a JsonInterface callback and an int status set once at
 * construction, and subclasses add the URL or parameters and the reply type.
 */
package com.belviro.android.common.entity;

import com.belviro.android.common.Interface.JsonInterface;

public class HttpBaseEntity {
    private JsonInterface jsonInterface;
    private int status;

    public HttpBaseEntity(JsonInterface jsonInterface, int status) {
        this.jsonInterface = jsonInterface;
        this.status = status;
    }

    public JsonInterface getJsonInterface() {
        return jsonInterface;
    }

    public int getStatus() {
        return status;
    }
}
