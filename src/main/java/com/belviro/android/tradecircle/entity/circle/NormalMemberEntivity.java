/*
 * Extends TradeBase with a ResInfo payload holding one list of CircleMemberVo in listVo, which is
 * null until set.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

public class NormalMemberEntivity extends TradeBase {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing entity to be created.
     */
    public class ResInfo {
        private List<CircleMemberVo> listVo;

        public List<CircleMemberVo> getListVo() {
            return listVo;
        }

        public void setListVo(List<CircleMemberVo> listVo) {
            this.listVo = listVo;
        }
    }

}
