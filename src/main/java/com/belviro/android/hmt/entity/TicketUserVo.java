/*
 * Carries the outcome of a ticket check as one serializable object: either a ticket with its user,
 * or an error flag with a message code. The two constructors build those two shapes, while
 * usertype and validatestatus can only be filled through setters.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.common.entity.User;

import java.io.Serializable;

public class TicketUserVo implements Serializable{
	/**
	 * Fixed at 1; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private TicketVo ticketVo;
	
	private User user;
	
	private Integer usertype;
	
	private String validatestatus;
	
	private boolean error;
	
	private String msgCode;
	
	public TicketUserVo(){
		
	}
	
	/**
	 * Error shape: ticketVo and user stay null, so callers should test isError before reading
	 * them.
	 */
	public TicketUserVo(String msgCode,boolean error){
		super();
		this.msgCode=msgCode;
		this.error=error;
	}
	
	/**
	 * Success shape: msgCode stays null.
	 */
	public TicketUserVo(TicketVo ticketVo,User user,boolean error){
		super();
		this.ticketVo=ticketVo;
		this.user=user;
		this.error=error;
	}

	public TicketVo getTicketVo() {
		return ticketVo;
	}

	public void setTicketVo(TicketVo ticketVo) {
		this.ticketVo = ticketVo;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

    public Integer getUsertype() {
        return usertype;
    }

    public void setUsertype(Integer usertype) {
        this.usertype = usertype;
    }

    public String getValidatestatus() {
        return validatestatus;
    }

    public void setValidatestatus(String validatestatus) {
        this.validatestatus = validatestatus;
    }
}
