/*
 * Review details: a CommentScore with the three ratings, plus the list of reviewed goods, each
 * with a plain getter and setter.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class JudgeDetailResInfo {
    // 描述
    private CommentScore comment;
    // 评论的商品列表
    private List<JudgeGoodsEntity> list;

    public CommentScore getComment() {
        return comment;
    }

    public void setComment(CommentScore comment) {
        this.comment = comment;
    }

    public List<JudgeGoodsEntity> getList() {
        return list;
    }

    public void setList(List<JudgeGoodsEntity> list) {
        this.list = list;
    }

}
