/*
 * Extends TradeBase with a ResInfo payload that describes one circle: the user's own role string,
 * a CircleVo and a list of CircleMemberVo members.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;

import java.util.List;

public class ManageCircleEntity extends TradeBase {

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    private ResInfo resInfo;

    /**
     * Non-static inner class; building one outside this entity needs entity.new ResInfo().
     */
    public class ResInfo {

        private String selfRole; //自身的圈子角色


        public String getSelfRole() {
            return selfRole;
        }

        public void setSelfRole(String selfRole) {
            this.selfRole = selfRole;
        }

        private CircleVo circleVo;

        public CircleVo getCircleVo() {
            return circleVo;
        }

        public void setCircleVo(CircleVo circleVo) {
            this.circleVo = circleVo;
        }

        public List<CircleMemberVo> getMembers() {
            return members;
        }

        public void setMembers(List<CircleMemberVo> members) {
            this.members = members;
        }

        /**
         * All three ResInfo fields stay null until their setters run, so members needs a null
         * check before iteration.
         */
        private List<CircleMemberVo> members;


    }
}
