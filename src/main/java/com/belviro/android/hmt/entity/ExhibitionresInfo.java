/*
 * Groups three TipsBadge values, one each for exhibition, subject and circle, carried as the
 * resInfo of ExhibitionRoot. The three fields are independent, each has a plain getter and setter,
 * and each stays null until assigned, so callers must check every badge separately before reading
 * it.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.tradecircle.entity.TipsBadge;

public class ExhibitionresInfo {

    private TipsBadge exhibitionTipsBadge;

    private TipsBadge subjectTipsBadge;

    private TipsBadge circleTipsBadge;

    public TipsBadge getExhibitionTipsBadge() {
        return this.exhibitionTipsBadge;
    }

    public void setExhibitionTipsBadge(TipsBadge exhibitionTipsBadge) {
        this.exhibitionTipsBadge = exhibitionTipsBadge;
    }

    public TipsBadge getSubjectTipsBadge() {
        return this.subjectTipsBadge;
    }

    public void setSubjectTipsBadge(TipsBadge subjectTipsBadge) {
        this.subjectTipsBadge = subjectTipsBadge;
    }

    public TipsBadge getCircleTipsBadge() {
        return this.circleTipsBadge;
    }

    public void setCircleTipsBadge(TipsBadge circleTipsBadge) {
        this.circleTipsBadge = circleTipsBadge;
    }
}
