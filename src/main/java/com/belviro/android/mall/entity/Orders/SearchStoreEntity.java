/*
 * Holds one page of store search results inside resInfo: the StoreEntity list, the current page
 * number and a pageFlag.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.StoreEntity;

import java.util.List;

public class SearchStoreEntity extends MallBaseData{
    /**
     * This field is public as well as exposed through the getter and setter, so other code can
     * replace it directly without calling setResInfo.
     */
    public ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Non-static inner class with the same paging fields as OrderShowEntity.ResInfo; its ints read
     * 0 until set.
     */
    public class ResInfo{
        private List<StoreEntity> list;
        private int pageFlag;

        public List<StoreEntity> getList() {
            return list;
        }

        public void setList(List<StoreEntity> list) {
            this.list = list;
        }

        private int currentPageNo;

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public void setCurrentPageNo(int currentPageNo) {
            this.currentPageNo = currentPageNo;
        }

        public int getPageFlag() {
            return pageFlag;
        }

        public void setPageFlag(int pageFlag) {
            this.pageFlag = pageFlag;
        }
    }
}
