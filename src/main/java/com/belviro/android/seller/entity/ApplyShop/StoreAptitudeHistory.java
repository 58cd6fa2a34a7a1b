/*
 * Adds the review outcome to the shop qualification fields it inherits from StoreAptitude. It
 * holds data only, through plain getters and setters.
 */
package com.belviro.android.seller.entity.ApplyShop;

/**
 * 店铺资质的一次审核记录：申请时提交的资质字段，加上审核结果与拒审原因(reason)。
 */
public class StoreAptitudeHistory extends StoreAptitude {

    /**
     * Boxed, so the id stays null when it is not set.
     */
    private Integer historyId;
    /** 拒审原因，未被拒绝时为空 */
    private String reason;
    /**
     * Kept as the string the server sends; it is not parsed.
     */
    private String auditDate;

    public Integer getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Integer historyId) {
        this.historyId = historyId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }
}
