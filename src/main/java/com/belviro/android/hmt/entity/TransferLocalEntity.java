/*
 * xUtils table row that links a user name and a friend name to a transfer id, keyed by an int id
 * column.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "TransferLocalEntity")
public class TransferLocalEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userName")
	private String userName;
	@Column(name = "friendName")
	private String friendName;

	/**
	 * transferId is a boxed Integer, so the column can hold null. The constructor's int argument
	 * is auto-boxed into it.
	 */
	@Column(name = "transferId")
	private Integer transferId;


	public Integer getTransferId() {
		return transferId;
	}

	public void setTransferId(Integer transferId) {
		this.transferId = transferId;
	}

	public TransferLocalEntity() {
	}

	public TransferLocalEntity(String userName, String friendName, int transferId) {
		this.userName = userName;
		this.friendName = friendName;
		this.transferId = transferId;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
