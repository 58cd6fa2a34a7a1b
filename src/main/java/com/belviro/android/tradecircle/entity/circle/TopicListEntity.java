/*
 * Extends TradeBase with a ResInfo payload holding a list of CircleSubjectVo in circleSubjects,
 * the element type that TopicDetailEntity carries singly.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;

import java.util.List;

public class TopicListEntity extends TradeBase {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Non-static inner class that needs an enclosing entity; circleSubjects stays null until set.
     */
    public class ResInfo{
        private List<CircleSubjectVo> circleSubjects;

        public List<CircleSubjectVo> getCircleSubjects() {
            return circleSubjects;
        }

        public void setCircleSubjects(List<CircleSubjectVo> circleSubjects) {
            this.circleSubjects = circleSubjects;
        }
    }
}
