/*
 * Same shape as JudgeListResInfo but holds JudgeEntity rows; the list is null until set, since no
 * default is given.
 */
package com.belviro.android.seller.entity;

import java.util.List;

/**
 * 某商品评价的分页列表(comment/getCommentList)，isLastPage 为 -1 表示最后一页。
 */
public class JudgeResInfo extends PageResInfo {

    private List<JudgeEntity> list;

    public List<JudgeEntity> getList() {
        return list;
    }

    public void setList(List<JudgeEntity> list) {
        this.list = list;
    }
}
