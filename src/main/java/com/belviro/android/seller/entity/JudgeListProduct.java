/*
 * Plain holder of the per-product fields a review list row shows, with no logic.
 */
package com.belviro.android.seller.entity;

/**
 * 有评价的商品：名称、图片、评价总数和好评率(0-1 的小数)。
 */
public class JudgeListProduct {

    private int id;
    private String name;
    private String image;
    /**
     * Unset reads 0, the same as a product with no reviews.
     */
    private int commentCount;
    /**
     * Stored as a fraction, so showing it as a percentage means multiplying by 100: 0.95 becomes
     * 95%; an unset value reads 0.0.
     */
    private double goodRate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public double getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(double goodRate) {
        this.goodRate = goodRate;
    }
}
