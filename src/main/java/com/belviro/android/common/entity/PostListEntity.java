/*
 * Describes a POST request: xUtils RequestParams plus a Gson TypeToken for a generic reply type.
 * Unlike the GET variants, both the token and the params have setters, so they can be swapped
 * after construction while the inherited callback and status stay fixed.
 */
package com.belviro.android.common.entity;

import com.google.gson.reflect.TypeToken;
import com.belviro.android.common.Interface.JsonInterface;

import org.xutils.http.RequestParams;

public class PostListEntity extends HttpBaseEntity {

    private TypeToken<? extends Object> token;
    private RequestParams params;
    public PostListEntity(JsonInterface jsonInterface, int status, TypeToken<? extends Object> token,RequestParams params) {
        super(jsonInterface, status);
        this.token = token;
        this.params = params;
    }

    public TypeToken<? extends Object> getToken() {
        return token;
    }

    /**
     * Replacing the token changes the type the reply is read as for this same request object.
     */
    public void setToken(TypeToken<? extends Object> token) {
        this.token = token;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }
}
