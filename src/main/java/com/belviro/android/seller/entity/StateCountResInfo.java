/*
 * Holds the four counts of one statistics response, with no logic; each is 0 until set, so a
 * missing field reads as no products in that state.
 */
package com.belviro.android.seller.entity;

/**
 * 店铺商品数量统计(product/statsProCount)：total 商品总数，p1 出售中、p0 预售中、p2 已下架。
 */
public class StateCountResInfo {

    private int total;
    private int p0;
    private int p1;
    private int p2;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getP0() {
        return p0;
    }

    public void setP0(int p0) {
        this.p0 = p0;
    }

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }
}
