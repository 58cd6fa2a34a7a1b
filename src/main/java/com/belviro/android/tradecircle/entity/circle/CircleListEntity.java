/*
 * Response type adding a resInfo to what TradeBase carries; the list of CircleVo sits one level
 * down, in the nested ResInfo.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;

import java.util.List;

/**
 * 圈子列表接口（get.do、search.do、getCreate.do、getJoin.do、circleFollow/get.do 等）的返回。
 */
public class CircleListEntity extends TradeBase {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Static nested, so it can be built without an outer instance; getCircles returns null, not an
     * empty list, until set.
     */
    public static class ResInfo {
        private List<CircleVo> circles;

        public List<CircleVo> getCircles() {
            return circles;
        }

        public void setCircles(List<CircleVo> circles) {
            this.circles = circles;
        }
    }
}
