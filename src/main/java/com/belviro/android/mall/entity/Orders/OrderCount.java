/*
 * Extends MallBaseData with a nested ResInfo payload that holds five Integer counters, n1 to n5.
 * Callers reach them through getResInfo() and then the matching getter, such as
 * getResInfo().getN1().
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * Reply of /orders/orderCount: order counts by state (n1, n2, n3 for the states asked for).
 */
public class OrderCount extends MallBaseData {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * A static nested class, so it can be created without an enclosing OrderCount instance.
     */
    public static class ResInfo {
        /**
         * All five are boxed Integers. A counter missing from the data stays null, and unboxing
         * it, as in n1 + n2, throws NullPointerException, so each needs a null check before use.
         */
        private Integer n1;
        private Integer n2;
        private Integer n3;
        private Integer n4;
        private Integer n5;

        public Integer getN1() {
            return n1;
        }

        public void setN1(Integer n1) {
            this.n1 = n1;
        }

        public Integer getN2() {
            return n2;
        }

        public void setN2(Integer n2) {
            this.n2 = n2;
        }

        public Integer getN3() {
            return n3;
        }

        public void setN3(Integer n3) {
            this.n3 = n3;
        }

        public Integer getN4() {
            return n4;
        }

        public void setN4(Integer n4) {
            this.n4 = n4;
        }

        public Integer getN5() {
            return n5;
        }

        public void setN5(Integer n5) {
            this.n5 = n5;
        }
    }
}
