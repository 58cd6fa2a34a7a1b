/*
 * Pairs a user name with a ticket key string so both can be passed or serialized together; it has
 * only plain accessors.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class TicketVo implements Serializable{
	/**
	 * Kept at 1; changing it breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	private String username;
	
	private String ticketEncryptKey;
	
	public TicketVo() {
	}

	public TicketVo(String username, String ticketEncryptKey) {
		this.username = username;
		this.ticketEncryptKey = ticketEncryptKey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTicketEncryptKey() {
		return ticketEncryptKey;
	}

	public void setTicketEncryptKey(String ticketEncryptKey) {
		this.ticketEncryptKey = ticketEncryptKey;
	}
	
}
