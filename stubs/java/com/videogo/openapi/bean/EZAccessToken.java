/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * the access token of the signed-in account; empty while nobody is signed in.
 */
package com.videogo.openapi.bean;

public class EZAccessToken {

    private String accessToken = "";
    private long expire;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
