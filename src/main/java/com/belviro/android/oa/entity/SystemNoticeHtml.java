/*
 * Pairs a SystemNotice with display text held as a CharSequence and a boolean that starts false
 * and is changed only through setShowAll.
 */
package com.belviro.android.oa.entity;

import com.belviro.hmt.domain.SystemNotice;

import java.io.Serializable;

public class SystemNoticeHtml implements Serializable{
    private SystemNotice mSystemNotice ;
    private CharSequence contend ;
    private boolean isShowAll ;  //  是否已经展开
    /**
     * Takes the notice and its text together and sets the flag to false, so every new instance
     * starts in the not-shown-all state.
     */
    public SystemNoticeHtml(SystemNotice systemNotice,CharSequence contend){
        this.mSystemNotice = systemNotice;
        this.contend = contend;
        this.isShowAll = false ;
    }

    public SystemNotice getSystemNotice() {
        return mSystemNotice;
    }

    public void setSystemNotice(SystemNotice systemNotice) {
        mSystemNotice = systemNotice;
    }

    public CharSequence getContend() {
        return contend;
    }

    public void setContend(CharSequence contend) {
        this.contend = contend;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }
}
