/*
 * Wraps one TipsBadge for NoReadReviewEntity; it is null until setTipsBadge runs.
 */
package com.belviro.android.tradecircle.entity;

public class NoReadReviewResInfo {
    private TipsBadge tipsBadge;

    public TipsBadge getTipsBadge() {
        return tipsBadge;
    }

    public void setTipsBadge(TipsBadge tipsBadge) {
        this.tipsBadge = tipsBadge;
    }
}
