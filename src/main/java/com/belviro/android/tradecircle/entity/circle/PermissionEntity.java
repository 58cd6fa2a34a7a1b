/*
 * Extends TradeBase with a ResInfo payload carrying two settings objects for a circle: a
 * CircleJoinAuthority and a CircleVisitAuthority.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;

public class PermissionEntity extends TradeBase{

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Non-static inner class; creating one outside this entity needs entity.new ResInfo().
     */
    public class ResInfo{
        /**
         * The two authority fields are set independently and stay null until their setters run, so
         * either one may be absent.
         */
        private CircleJoinAuthority circleJoinAuthority;
        private CircleVisitAuthority circleVisitAuthority;

        public CircleJoinAuthority getCircleJoinAuthority() {
            return circleJoinAuthority;
        }

        public void setCircleJoinAuthority(CircleJoinAuthority circleJoinAuthority) {
            this.circleJoinAuthority = circleJoinAuthority;
        }

        public CircleVisitAuthority getCircleVisitAuthority() {
            return circleVisitAuthority;
        }

        public void setCircleVisitAuthority(CircleVisitAuthority circleVisitAuthority) {
            this.circleVisitAuthority = circleVisitAuthority;
        }


    }
}
