/*
 * Result of a treasure search. It adds a ResInfo holding the points won to the fields inherited
 * from TradeBase.
 */
package com.belviro.android.common.entity;

import com.belviro.android.tradecircle.entity.TradeBase;

/**
 * 探宝结果对象
 */
public class TreasureExploreEntity extends TradeBase {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public class ResInfo{

        /**
         * A Long rather than a long, so a missing value is null and stays distinct from 0.
         */
        private Long integral; //积分 integral  为0时没有获得积分

        public Long getIntegral() {
            return integral;
        }

        public void setIntegral(Long integral) {
            this.integral = integral;
        }
    }

}
