/*
 * Wraps a page of ProductInfo results in a MallBaseData subtype: the outer class holds only the
 * ProductWithPage payload. The nested class keeps the list with its paging numbers (pageFlag,
 * currentPageNo, pageNo, isLastPage) and the extra msg text and AddressLinkedMap area. Readers
 * call getResInfo() first, then the nested getters; resInfo is null until set.
 */
package com.belviro.android.mall.entity;

import java.util.List;

/**
 * Paged product list reply. msg and area come with the remote products list.
 */
public class MoreProductList extends MallBaseData {
    private ProductWithPage resInfo;

    public ProductWithPage getResInfo() {
        return resInfo;
    }

    public void setResInfo(ProductWithPage resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Declared static, so it can be built without an outer MoreProductList instance; unlike
     * several sibling payload classes, it does not implement Serializable.
     */
    public static class ProductWithPage {
        private List<ProductInfo> list;
        private int pageFlag;
        private int currentPageNo;
        private String msg;
        private AddressLinkedMap area;
        /**
         * An int flag rather than a boolean; when unset it reads 0, the same as an explicit 0.
         */
        private int isLastPage;
        private int pageNo;

        public List<ProductInfo> getList() {
            return list;
        }

        public void setList(List<ProductInfo> list) {
            this.list = list;
        }

        public int getPageFlag() {
            return pageFlag;
        }

        public void setPageFlag(int pageFlag) {
            this.pageFlag = pageFlag;
        }

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public void setCurrentPageNo(int currentPageNo) {
            this.currentPageNo = currentPageNo;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public AddressLinkedMap getArea() {
            return area;
        }

        public void setArea(AddressLinkedMap area) {
            this.area = area;
        }

        public int getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(int isLastPage) {
            this.isLastPage = isLastPage;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }
    }
}
