/*
 * Serializable bean of four values set and read through plain accessors. id is an Integer and
 * reads null until set, so unboxing getId() can throw; type and count are ints and read 0 until
 * set.
 */
package com.belviro.android.tradecircle.entity;

import java.io.Serializable;

public class TipsBadge implements Serializable {
    private Integer id;
    private String username;
    private int type;
    private int count;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
