/*
 * Reuses the mall-side review type unchanged and adds only an int id, which reads 0 until set.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.GoodsJudgeDetailEntity;

/**
 * 一条买家评价：评价人、购买与评价时间、评分(星级)、内容及所购规格。
 */
public class SellerComment extends GoodsJudgeDetailEntity {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
