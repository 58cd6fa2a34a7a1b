/*
 * Describes a GET request whose reply is a generic type. A Gson TypeToken keeps the full type,
 * such as a List of some element class, which a plain Class cannot carry. The URL and token are
 * fixed at construction.
 */
package com.belviro.android.common.entity;

import com.google.gson.reflect.TypeToken;
import com.belviro.android.common.Interface.JsonInterface;

public class GetListEntity extends HttpBaseEntity {

    private TypeToken<? extends Object> token;
    private String url;
    public GetListEntity(JsonInterface jsonInterface, int status, TypeToken<? extends Object> token , String url) {
        super(jsonInterface, status);
        this.token = token;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public TypeToken<? extends Object> getToken() {
        return token;
    }
}
