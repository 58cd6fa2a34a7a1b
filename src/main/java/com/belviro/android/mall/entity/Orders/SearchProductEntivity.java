/*
 * Holds a MallBaseData reply whose static ResInfo carries a list of ProductInfo and the paging
 * ints pageFlag and currentPageNo. It has the same shape as MoreProductList.ProductWithPage, minus
 * msg, area, isLastPage and pageNo.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.ProductInfo;
import java.util.List;

/**
 * Reply of the product search: a paged product list.
 */
public class SearchProductEntivity extends MallBaseData {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfo {
        private List<ProductInfo> list;
        /**
         * Primitive ints default to 0, so data missing these fields reads as page 0 with flag 0,
         * never null.
         */
        private int pageFlag;
        private int currentPageNo;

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
    }
}
