/*
 * Holds a server response that adds, to the state fields inherited from TradeBase, a payload
 * wrapping a list of CircleSubjectVo items. TopicResInfo is a non-static inner class, so each
 * instance belongs to an enclosing OthersTopic.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

public class OthersTopic extends TradeBase{

    private TopicResInfo resInfo;

    public TopicResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(TopicResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public class TopicResInfo{

        private List<CircleSubjectVo> circleSubjects;

        public List<CircleSubjectVo> getCircleSubjects() {
            return circleSubjects;
        }

        public void setCircleSubjects(List<CircleSubjectVo> circleSubjects) {
            this.circleSubjects = circleSubjects;
        }
    }
}
