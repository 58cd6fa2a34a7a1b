/*
 * Private message that adds a status, remark, amount and transfer id to SuperPrivateMessage. All
 * four are boxed types and may be null.
 */
package com.belviro.hmt.domain;

public class TransferAccountMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	private Integer transferStatus;
	private String remark;
	/**
	 * Held as a Double while TransferAccount keeps its money as an Integer, so moving a value
	 * between the two needs an explicit conversion.
	 */
	private Double finance;
	private Integer transferId;




	public Integer getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(Integer transferStatus) {
		this.transferStatus = transferStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Double getFinance() {
		return finance;
	}

	public void setFinance(Double finance) {
		this.finance = finance;
	}

	public Integer getTransferId() {
		return transferId;
	}

	public void setTransferId(Integer transferId) {
		this.transferId = transferId;
	}
}
