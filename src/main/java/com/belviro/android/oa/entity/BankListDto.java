/*
 * Holds the bank-card list response: the base result fields from BaseResultBeanObj plus resInfo,
 * which carries the cards of the current page and the paging counters. resInfo, bankCards and page
 * are plain references that stay null when not set, so callers check them before reading.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.data.bean.BaseResultBeanObj;

import java.util.List;

/**
 * bankCard/moblie/list.do 的返回：当前页的银行卡及分页信息。
 */
public class BankListDto extends BaseResultBeanObj {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfoBean {

        private List<BankCardVo> bankCards;
        private PageBean page;

        public List<BankCardVo> getBankCards() {
            return bankCards;
        }

        public void setBankCards(List<BankCardVo> bankCards) {
            this.bankCards = bankCards;
        }

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }
    }

    /**
     * Plain ints that read 0 when not set; a load-more check that compares currentPage with
     * totalPage would treat a missing pair (0 and 0) as the last page.
     */
    public static class PageBean {

        private int currentPage;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
