package com.belviro.android.seller.entity;

import java.util.List;

/**
 * 某商品评价的分页列表(comment/getCommentList)，isLastPage 为 -1 表示最后一页。
 */
public class JudgeResInfo {

    private List<JudgeEntity> list;
    private int pageNo;
    private int pageSize;
    private int isLastPage;

    public List<JudgeEntity> getList() {
        return list;
    }

    public void setList(List<JudgeEntity> list) {
        this.list = list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }
}
