package com.belviro.android.mall.entity.shopCar;

/**
 * Reply payload of a cart change.
 */
public class CommitMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
