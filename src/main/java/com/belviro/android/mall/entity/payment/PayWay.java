package com.belviro.android.mall.entity.payment;

import java.io.Serializable;

/**
 * One payment way offered for a store: type 1 online, 2 cash on delivery.
 */
public class PayWay implements Serializable {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
