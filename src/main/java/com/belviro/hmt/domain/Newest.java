/*
 * Summarises one conversation entry: its user, friend or group, its text, a count, a time string,
 * mention data and an optional list of messages. Entries are matched by type and username, and
 * also by friendname and groupid when the other entry sets them; hashCode keeps to the two fields
 * that equals always checks. compareTo orders entries by their time strings, parsed by
 * TimeUtils.parseAllDateTime, earliest first.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;
import java.util.Objects;

/**
 * @describe  最新消息
 */
public class Newest implements Comparable<Newest>,Serializable {

	private static final long serialVersionUID = 1L;
	  
	private String markName;
	private String headPic;
	private Integer id;
	private String username;
	/**
	 * friendname and groupid start as empty strings rather than null, so equals compares them
	 * unless the other entry has them set to null.
	 */
	private String friendname = "";
	private String groupid = "";
	private String contend;
	private EnumNewestType type;
	private Integer count;
	private String time;
	private boolean ifAt;
	private List<AtRecorder> atRecorders;
	private List<? extends SuperMessage> messages;
	private boolean ifTransferAccount = false;
	private Integer firstNRMsg;
	private String atMarkName;
	public Newest() {
		super();
	}

	public Newest(String username, String contend, EnumNewestType type, Integer count, String time) {
		super();
		this.username = username;
		this.contend = contend;
		this.type = type;
		this.count = count;
		this.time = time;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public EnumNewestType getType() {
		return type;
	}

	public void setType(EnumNewestType type) {
		this.type = type;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public List<AtRecorder> getAtRecorders() {
		return atRecorders;
	}

	public void setAtRecorders(List<AtRecorder> atRecorders) {
		this.atRecorders = atRecorders;
	}

	public boolean isIfAt() {
		return ifAt;
	}

	public void setIfAt(boolean ifAt) {
		this.ifAt = ifAt;
	}

	public List<? extends SuperMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<? extends SuperMessage> messages) {
		this.messages = messages;
	}

	public boolean isIfTransferAccount() {
		return ifTransferAccount;
	}

	public void setIfTransferAccount(boolean ifTransferAccount) {
		this.ifTransferAccount = ifTransferAccount;
	}

	public Integer getFirstNRMsg() {
		return firstNRMsg;
	}

	public void setFirstNRMsg(Integer firstNRMsg) {
		this.firstNRMsg = firstNRMsg;
	}

	public String getAtMarkName() {
		return atMarkName;
	}

	public void setAtMarkName(String atMarkName) {
		this.atMarkName = atMarkName;
	}

	/**
	 * The type and username must match, and friendname and groupid are compared only when the
	 * other entry's value is non-null. For example, a GROUP entry for "u1" with groupid "7" equals
	 * another with groupid "7" or null, but not one with "8".
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}else if(obj == null){
			return false;
		}else if(getClass() != obj.getClass()){  
            return false;
        }else{
        	Newest other = (Newest)obj;
        	EnumNewestType otherType = other.getType();
        	if(otherType!=this.type){
        		return false;
        	}else if(!other.getUsername().equals(username)){
        		return false;
        	}else if(other.getFriendname()!=null&&!other.getFriendname().equals(friendname)){
        		return false;
        	}else if(other.getGroupid()!=null&&!other.getGroupid().equals(groupid)){
        		return false;
        	}
        	return true;
        }
	}

	/**
	 * Uses only type and username, because equals may skip friendname and groupid.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(type, username);
	}

	/**
	 * Parses both time strings and compares this entry's time with the argument's, so a list
	 * sorted with it runs from earliest to latest, e.g. 10:00 before 11:00. The local names are
	 * crossed: myNetTime holds the argument's time.
	 */
	@Override
	public int compareTo(Newest arg0) {
		if(arg0==this)
			return 0;
		String otherTime = arg0.getTime();
		String myTime = this.getTime();
		long myNetTime = 0;
		long otherNetTime = 0;
		// If parsing throws, the stack trace is printed and any time not yet parsed keeps the
		// value 0.
		try {
			myNetTime = TimeUtils.parseAllDateTime(otherTime).getTime();
			otherNetTime = TimeUtils.parseAllDateTime(myTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(otherNetTime==myNetTime)
			return 0;
		return Long.compare(otherNetTime, myNetTime);
	}

}
