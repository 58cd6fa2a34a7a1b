/*
 * Extends MallBaseData with a resInfo payload that wraps a list of NewBillEntity finance-detail
 * items.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class NewBillListEntity extends MallBaseData{
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * ResInfo is an inner class rather than a static one, so outside code can create one only
     * through an existing NewBillListEntity, as in outer.new ResInfo().
     */
    public class ResInfo{
        private List<NewBillEntity> financeDetailVoList;

        public List<NewBillEntity> getFinanceDetailVoList() {
            return financeDetailVoList;
        }

        public void setFinanceDetailVoList(List<NewBillEntity> financeDetailVoList) {
            this.financeDetailVoList = financeDetailVoList;
        }
    }
}
