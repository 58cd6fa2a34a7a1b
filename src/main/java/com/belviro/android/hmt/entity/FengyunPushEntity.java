/*
 * Response object extending MallBaseData whose inner ResInfo holds the Integer counts total and
 * infototal, an Integer StoreId and myAtdLast, a list of FengyunPushMsg entries that is null until
 * set.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class FengyunPushEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public class ResInfo{
        /**
         * total, infototal and StoreId are boxed and may be null, so unboxing them into an int
         * throws NullPointerException.
         */
        private Integer total;
        private Integer infototal;
        /**
         * The field name starts with a capital while its accessors are getStoreId and setStoreId;
         * the setter's parameter storeId differs only in case, so the plain assignment reaches the
         * field.
         */
        private Integer StoreId;
        private List<FengyunPushMsg> myAtdLast;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public Integer getInfototal() {
            return infototal;
        }

        public void setInfototal(Integer infototal) {
            this.infototal = infototal;
        }

        public Integer getStoreId() {
            return StoreId;
        }

        public void setStoreId(Integer storeId) {
            StoreId = storeId;
        }

        public List<FengyunPushMsg> getMyAtdLast() {
            return myAtdLast;
        }

        public void setMyAtdLast(List<FengyunPushMsg> myAtdLast) {
            this.myAtdLast = myAtdLast;
        }
    }

}
