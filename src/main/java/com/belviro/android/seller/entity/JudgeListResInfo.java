/*
 * Adds only the item list to the inherited paging fields; the list stays null until set, since it
 * has no empty default.
 */
package com.belviro.android.seller.entity;

import java.util.List;

/**
 * 有评价商品的分页列表，isLastPage 为 -1 表示最后一页。
 */
public class JudgeListResInfo extends PageResInfo {

    private List<JudgeListDetailEntity> list;

    public List<JudgeListDetailEntity> getList() {
        return list;
    }

    public void setList(List<JudgeListDetailEntity> list) {
        this.list = list;
    }
}
