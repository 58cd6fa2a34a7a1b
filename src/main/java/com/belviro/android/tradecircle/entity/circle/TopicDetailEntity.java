/*
 * Extends TradeBase with a ResInfo payload wrapping one CircleSubjectVo, the single-item
 * counterpart of TopicListEntity's list.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;

public class TopicDetailEntity extends TradeBase {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing TopicDetailEntity; circleSubjectVo
     * is null until set.
     */
    public class ResInfo{
        private CircleSubjectVo circleSubjectVo;

        public CircleSubjectVo getCircleSubjectVo() {
            return circleSubjectVo;
        }

        public void setCircleSubjectVo(CircleSubjectVo circleSubjectVo) {
            this.circleSubjectVo = circleSubjectVo;
        }
    }
}
