/*
 * Holds a server response that adds, to the state inherited from TradeBase, a payload wrapping a
 * list of TipsBadge items. TipsResInfo is a non-static inner class, so each instance needs an
 * enclosing TipsBadges object.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TipsBadge;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

public class TipsBadges extends TradeBase{

    private TipsResInfo resInfo;

    public TipsResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(TipsResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public class TipsResInfo{
        private List<TipsBadge> tipsBadges;

        public List<TipsBadge> getTipsBadges() {
            return tipsBadges;
        }

        public void setTipsBadges(List<TipsBadge> tipsBadges) {
            this.tipsBadges = tipsBadges;
        }
    }
}
