/*
 * Extends TradeBase with a ResInfo payload that wraps one CircleMemberReturnVo, reached via
 * getResInfo().getCircleMemberReturnVo().
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;

public class CircleMembersEntity extends TradeBase {

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    private ResInfo resInfo;
    /**
     * ResInfo is a non-static inner class, so creating one directly needs an enclosing entity, as
     * in entity.new ResInfo().
     */
    public class ResInfo{


        public CircleMemberReturnVo getCircleMemberReturnVo() {
            return circleMemberReturnVo;
        }

        public void setCircleMemberReturnVo(CircleMemberReturnVo circleMemberReturnVo) {
            this.circleMemberReturnVo = circleMemberReturnVo;
        }

        private CircleMemberReturnVo circleMemberReturnVo;

    }

}
