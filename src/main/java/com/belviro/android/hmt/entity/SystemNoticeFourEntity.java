/*
 * Groups up to five notice objects received together on top of whatever TradeBase carries: a
 * normal notice, an area notice, a second SystemNotice, a HongLi notice and a performance notice.
 * Each field has a plain getter and setter with no checks. Any field that was never set stays
 * null, so readers must test each one before use.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.hmt.domain.SystemAreaNotice;
import com.belviro.hmt.domain.SystemBusinessPerformanceNotice;
import com.belviro.hmt.domain.SystemHongLiNotice;
import com.belviro.hmt.domain.SystemNotice;

public class SystemNoticeFourEntity extends TradeBase {
    private SystemNotice normalSystemNotice; // 普通的系统通知
    private SystemAreaNotice systemAreaNotice; // 区域系统通知
    /**
     * Same SystemNotice type as normalSystemNotice but a separate field; setting one leaves the
     * other unchanged.
     */
    private SystemNotice systemnoticeAll;
    /**
     * Set only through its setter; no constructor or other member fills it.
     */
    private SystemHongLiNotice systemHongLiNotice;
    private SystemBusinessPerformanceNotice systemBusinessPerformanceNotice;//业绩通知

    public SystemNotice getNormalSystemNotice() {
        return normalSystemNotice;
    }

    public void setNormalSystemNotice(SystemNotice normalSystemNotice) {
        this.normalSystemNotice = normalSystemNotice;
    }

    public SystemAreaNotice getSystemAreaNotice() {
        return systemAreaNotice;
    }

    public void setSystemAreaNotice(SystemAreaNotice systemAreaNotice) {
        this.systemAreaNotice = systemAreaNotice;
    }

    public SystemNotice getSystemnoticeAll() {
        return systemnoticeAll;
    }

    public void setSystemnoticeAll(SystemNotice systemnoticeAll) {
        this.systemnoticeAll = systemnoticeAll;
    }

    public SystemHongLiNotice getSystemHongLiNotice() {
        return systemHongLiNotice;
    }

    public void setSystemHongLiNotice(SystemHongLiNotice systemHongLiNotice) {
        this.systemHongLiNotice = systemHongLiNotice;
    }

    public SystemBusinessPerformanceNotice getSystemBusinessPerformanceNotice() {
        return systemBusinessPerformanceNotice;
    }

    public void setSystemBusinessPerformanceNotice(SystemBusinessPerformanceNotice systemBusinessPerformanceNotice) {
        this.systemBusinessPerformanceNotice = systemBusinessPerformanceNotice;
    }
}
