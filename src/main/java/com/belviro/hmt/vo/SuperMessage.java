/*
 * Holds the common header of a message, namely sender details, a time string, identifiers, type
 * and status, and orders messages by time. The copy constructor copies each field from another
 * instance and leaves all fields null when given null. compareTo parses both time strings with
 * TimeUtils.parseAllDateTime, compares the millisecond values and writes trace lines to standard
 * output on every call.
 */
package com.belviro.hmt.vo;

import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.tools.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;

public class SuperMessage implements Serializable,Comparable<SuperMessage> {
	
	private static final long serialVersionUID = 1L;
	private String username;
	private String headPic;
	private String markName;
	private String position;
	private String time;
	private String uuid;
	private Integer branchmessageid;
	private EnumMessageType type;
	private EnumMessageStatus status;
	private Integer id;
	
	public SuperMessage() {
	}
	
	/**
	 * This is a field-by-field copy of references and enum values. A null source yields an empty
	 * message rather than an exception.
	 */
	public SuperMessage(SuperMessage superMessage){
		if(superMessage != null){
			this.username = superMessage.getUsername();
			this.headPic = superMessage.getHeadPic();
			this.markName = superMessage.getMarkName();
			this.position = superMessage.getPosition();
			this.time = superMessage.getTime();
			this.uuid = superMessage.getUuid();
			this.branchmessageid = superMessage.getBranchmessageid();
			this.type = superMessage.getType();
			this.status = superMessage.getStatus();
			this.id = superMessage.getId();
		}
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public EnumMessageType getType() {
		return type;
	}
	public void setType(EnumMessageType type) {
		this.type = type;
	}
	public EnumMessageStatus getStatus() {
		return status;
	}
	public void setStatus(EnumMessageStatus status) {
		this.status = status;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getBranchmessageid() {
		return branchmessageid;
	}

	public void setBranchmessageid(Integer branchmessageid) {
		this.branchmessageid = branchmessageid;
	}

	@Override
	public int compareTo(SuperMessage arg0) {
		int i = 0 ;
		// The trace runs before the identity check, so it prints even when an object is compared
		// with itself. It also reads arg0 first, so a null argument throws NullPointerException.
		System.out.println("arg0:"+arg0.getUsername()+"_"+arg0.getType()+"_"+arg0.getId()+"====this:"+this.getUsername()+"_"+this.getType()+"_"+this.getId());    
		if(arg0 != this){
			String time1 = arg0.getTime(); 
			String time2 = this.getTime();      
			long longTime1 = 0 ;       
			long longTime2 = 0 ; 
			// A parse failure is only printed. If time1 fails, both values stay 0 and the pair
			// compares equal. If only time2 fails, this counts as 0 and sorts first.
			try {  
				longTime1 = TimeUtils.parseAllDateTime(time1).getTime();
				longTime2 = TimeUtils.parseAllDateTime(time2).getTime();        
		    } catch (ParseException e) {                 
		        	e.printStackTrace();               
		    }
			// The int cast affects only the printed text; the ordering below uses Long.compare on
			// the full long values.
			System.out.println("longTime1:"+longTime1+"_longTime2"+longTime2+"_(int) (longTime2 - longTime1):"+(int) (longTime2 - longTime1));
			// Ordering is ascending by time. For example, this at 1000 ms against arg0 at 2000 ms
			// returns -1, so earlier messages sort first, and equal times return 0.
			if(longTime2 != longTime1){
				i = Long.compare(longTime2, longTime1);
			}
		}
		return i;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	
	
}
