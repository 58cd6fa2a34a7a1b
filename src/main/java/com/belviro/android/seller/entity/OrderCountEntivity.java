/*
 * Wrapper whose resInfo holds four order counts (daily, monthly, new and total), next to the
 * fields inherited from MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class OrderCountEntivity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * ResInfo is an inner class, not a static one, so creating it needs an enclosing
     * OrderCountEntivity instance, as in entity.new ResInfo().
     */
    public class ResInfo
    {
        private int dayOrder;
        private int monthOrder;
        private int newOrder;
        /**
         * Each count defaults to 0, and none is derived from another.
         */
        private int totalOrder;

        public int getDayOrder() {
            return dayOrder;
        }

        public void setDayOrder(int dayOrder) {
            this.dayOrder = dayOrder;
        }

        public int getMonthOrder() {
            return monthOrder;
        }

        public void setMonthOrder(int monthOrder) {
            this.monthOrder = monthOrder;
        }

        public int getNewOrder() {
            return newOrder;
        }

        public void setNewOrder(int newOrder) {
            this.newOrder = newOrder;
        }

        public int getTotalOrder() {
            return totalOrder;
        }

        public void setTotalOrder(int totalOrder) {
            this.totalOrder = totalOrder;
        }
    }
}
