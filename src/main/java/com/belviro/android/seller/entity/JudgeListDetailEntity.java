/*
 * Pairs a row id with the reviewed product it wraps; product is null until set, so any read of its
 * name, image or rate goes through a reference that may be null.
 */
package com.belviro.android.seller.entity;

/**
 * 评价管理列表(comment/getCommentStoreList)的一项，包着一个商品。
 */
public class JudgeListDetailEntity {

    private int id;
    private JudgeListProduct product;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public JudgeListProduct getProduct() {
        return product;
    }

    public void setProduct(JudgeListProduct product) {
        this.product = product;
    }
}
