/*
 * Three ratings (delivery, accuracy, service) kept as strings exactly as received. Any parsing to
 * numbers, and handling of null or non-numeric text, is left to the caller.
 */
package com.belviro.android.mall.entity;

public class CommentScore {
    private String deliverRate;
    private String realRate;
    private String serverRate;

    public String getDeliverRate() {
        return deliverRate;
    }

    public void setDeliverRate(String deliverRate) {
        this.deliverRate = deliverRate;
    }

    public String getRealRate() {
        return realRate;
    }

    public void setRealRate(String realRate) {
        this.realRate = realRate;
    }

    public String getServerRate() {
        return serverRate;
    }

    public void setServerRate(String serverRate) {
        this.serverRate = serverRate;
    }
}
