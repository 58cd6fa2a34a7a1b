/*
 * Holds a refund notice as a local message, adding title, reason, amount and payment time to the
 * SuperMessage fields, and converts itself into the RefundNotice domain object.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.Date;

public class RefundNoticeLocal extends SuperMessage {
    private static final long serialVersionUID = 1L;
    private String title;
    private String reason;
    private Double money;
    /**
     * Passed to new Date, so it is read as milliseconds since the epoch.
     */
    private Long paymenttime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Long getPaymenttime() {
        return paymenttime;
    }

    public void setPaymenttime(Long paymenttime) {
        this.paymenttime = paymenttime;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Builds a new RefundNotice by copying the SuperMessage fields and then the refund fields, one
     * setter at a time; the payment time is converted last.
     */
    public RefundNotice changeToRefundNotice() {
        RefundNotice refundNotice = new RefundNotice();
        refundNotice.setType(getType());
        refundNotice.setId(getId());
        refundNotice.setUsername(getUsername());
        refundNotice.setMarkName(getMarkName());
        refundNotice.setHeadPic(getHeadPic());
        refundNotice.setPosition(getPosition());
        refundNotice.setBranchmessageid(getId());
        refundNotice.setStatus(getStatus());
        refundNotice.setBranchmessageid(getBranchmessageid());
        refundNotice.setTime(getTime());
        refundNotice.setUuid(getUuid());
        refundNotice.setTitle(getTitle());
        refundNotice.setReason(getReason());
        refundNotice.setMoney(getMoney());
        // Formats the timestamp as a full date-time string and parses it back, so the notice gets
        // what parseAllDateTime yields for that string. If parsing throws ParseException, the
        // trace is printed and the notice is returned without a payment time.
        try {
            String str = TimeUtils.getAllDateTime(new Date(getPaymenttime()));
            refundNotice.setPaymenttime(TimeUtils.parseAllDateTime(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return refundNotice;
    }
}
