/*
 * One page of brands; unlike the PageResInfo subclasses it declares its own pageNo and isLastPage
 * and has no pageSize, so paging code written against PageResInfo cannot take it.
 */
package com.belviro.android.seller.entity.ProductBrandManagement;

import java.util.List;

/**
 * productBrand/getPageBrands 的品牌列表。
 */
public class BrandResInfo {

    private List<BrandInfo> list;
    private int pageNo;
    private int isLastPage;

    public List<BrandInfo> getList() {
        return list;
    }

    public void setList(List<BrandInfo> list) {
        this.list = list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }
}
