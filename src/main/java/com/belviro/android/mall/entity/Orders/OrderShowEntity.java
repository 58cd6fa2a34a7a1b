/*
 * Holds one page of an order list inside resInfo: the ShowsItem entries, the current page number,
 * a pageFlag, the current date and an expiredHour count.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.Date;
import java.util.List;

public class OrderShowEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public class ResInfo{

        /**
         * An int, so a missing value reads as 0, not null; the same applies to currentPageNo and
         * expiredHour.
         */
        private int pageFlag;

        public int getPageFlag() {
            return pageFlag;
        }

        public void setPageFlag(int pageFlag) {
            this.pageFlag = pageFlag;
        }

        public List<ShowsItem> getList() {
            return list;
        }

        public void setList(List<ShowsItem> list) {
            this.list = list;
        }

        public int getExpiredHour() {
            return expiredHour;
        }

        public void setExpiredHour(int expiredHour) {
            this.expiredHour = expiredHour;
        }

        public Date getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(Date currentDate) {
            this.currentDate = currentDate;
        }

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public void setCurrentPageNo(int currentPageNo) {
            this.currentPageNo = currentPageNo;
        }

        private List<ShowsItem> list;

        private int expiredHour;

        /**
         * Date is mutable and getCurrentDate returns this same object, so a caller changing it
         * also changes the value held here.
         */
        private Date currentDate;

        private int currentPageNo;
    }
}
