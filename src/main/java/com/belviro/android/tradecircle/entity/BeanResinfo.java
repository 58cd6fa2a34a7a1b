/*
 * Wraps a single BeanUser, which BeanService reaches through its resInfo.
 */
package com.belviro.android.tradecircle.entity;

public class BeanResinfo {
    private BeanUser user;

    public BeanUser getUser() {
        return user;
    }

    public void setUser(BeanUser user) {
        this.user = user;
    }
}
