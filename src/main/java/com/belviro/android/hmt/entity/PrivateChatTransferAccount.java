/*
 * Describes a money transfer message in a private chat, stored by xUtils in the
 * PrivateChatTransferAccount table with the transfer id, amount, remark and status.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivateChatTransferAccount")
public class PrivateChatTransferAccount extends PrivateChatEntity {
    /**
     * These boxed types let the columns be null, so code that unboxes them to int or double must
     * check for null first.
     */
    @Column(name = "transferId")
    private Integer transferId;//转账ID
    /**
     * The amount is a boxed Double; an unset transfer returns null here, not 0.
     */
    @Column(name = "finance")
    private Double  finance;//转账金额
    @Column(name = "remark")
    private String remark;//转账备注
    @Column(name = "transferStatus")
    private Integer transferStatus;//转账状态
    @Column(name = "isSendOk")
    private String isSendOk;//状态

    public Integer getTransferId() {
        return transferId;
    }

    public void setTransferId(Integer transferId) {
        this.transferId = transferId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(Integer transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getIsSendOk() {
        return isSendOk;
    }

    public void setIsSendOk(String isSendOk) {
        this.isSendOk = isSendOk;
    }

    public Double getFinance() {
        return finance;
    }

    public void setFinance(Double finance) {
        this.finance = finance;
    }
}
