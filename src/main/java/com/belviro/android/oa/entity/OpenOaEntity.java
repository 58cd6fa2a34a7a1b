/*
 * Reply holder that only stores the two amounts; no comparison of the balance against the price is
 * made here.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * oaOffice/phoneOpenOA.do 的返回：开通 oa 一年的价格(openOaMoney)与用户云币余额(userFinance)。
 */
public class OpenOaEntity extends MallBaseData {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfoBean {
        /**
         * A double, so an amount like 99.9 may not be exact; round or format it before display or
         * comparison.
         */
        private double openOaMoney;
        private double userFinance;

        public double getOpenOaMoney() {
            return openOaMoney;
        }

        public void setOpenOaMoney(double openOaMoney) {
            this.openOaMoney = openOaMoney;
        }

        public double getUserFinance() {
            return userFinance;
        }

        public void setUserFinance(double userFinance) {
            this.userFinance = userFinance;
        }
    }
}
