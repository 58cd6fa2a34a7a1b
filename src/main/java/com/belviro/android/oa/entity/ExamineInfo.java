/*
 * Serializable record of one approval request as received: applicant, codes for its kind and
 * status, times, length, cause, attached images, and the approvers in ApproverVo. Every member is
 * a plain getter or setter. Nothing is validated or derived here, so callers must interpret the
 * numeric codes themselves.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;
import java.util.List;

public class ExamineInfo implements Serializable {
	private int id;

	private String userName;
	/**
	 * Numeric code stored as given; this class maps it to nothing.
	 */
	private int leaveType;

	/**
	 * applyTime, startTime and endTime are longs stored exactly as received, with no conversion.
	 */
	private long applyTime;
	private long startTime;
	private long endTime;
    //请假天数、加班天数 
	private double timeLength;
	
	/**
	 * Held apart from timeLength; neither value is computed from the other.
	 */
	private String timeLengthString;
	private String cause;
	private int status;
	private List<String> images;
	/**
	 * ApproverVo is an inner class, not a static nested one, so each instance needs an enclosing
	 * ExamineInfo, which newApproverVo supplies.
	 */
	private List<ApproverVo> approverVos;
	//加班类型
	private Integer overtimeType;
	//补(异)卡请假天数
	private Integer actualTimeLength;
	//补(异)卡开始时间
	private long actualStartTime;
	//补(异)卡结束时间
	private long actualEndTime;
	/**
	 * Boxed like overtimeType and actualTimeLength, so it may be null. Callers that unbox it into
	 * an int must check for null first.
	 */
	private Integer fillClockType;
	//补（异）卡时间
	private long fillClockTime;

	/**
	 * A second numeric code besides leaveType; the class does not relate the two.
	 */
	private int type;
	//出差地区
	private String outArea;

	private String userHeadPic;

	public Integer getOvertimeType() {
		return overtimeType;
	}

	public void setOvertimeType(Integer overtimeType) {
		this.overtimeType = overtimeType;
	}

	public long getActualStartTime() {
		return actualStartTime;
	}

	public void setActualStartTime(long actualStartTime) {
		this.actualStartTime = actualStartTime;
	}

	public Integer getFillClockType() {
		return fillClockType;
	}

	public void setFillClockType(Integer fillClockType) {
		this.fillClockType = fillClockType;
	}

	public long getFillClockTime() {
		return fillClockTime;
	}

	public void setFillClockTime(long fillClockTime) {
		this.fillClockTime = fillClockTime;
	}

	public long getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(long actualEndTime) {
		this.actualEndTime = actualEndTime;
	}

	/**
	 * Returns the boxed value, which may be null when the field was never filled.
	 */
	public Integer getActualTimeLength() {
		return actualTimeLength;
	}

	public void setActualTimeLength(Integer actualTimeLength) {
		this.actualTimeLength = actualTimeLength;
	}

	public String getTimeLengthString() {
		return timeLengthString;
	}

	public void setTimeLengthString(String timeLengthString) {
		this.timeLengthString = timeLengthString;
	}
	
	//员工真实名称
	private String userRealname;
	//员工部门
	private String userTeamOrg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}



	public int getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(int leaveType) {
		this.leaveType = leaveType;
	}



	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public double getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(double timeLength) {
		this.timeLength = timeLength;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<ApproverVo> getApproverVos() {
		return approverVos;
	}

	public void setApproverVos(List<ApproverVo> approverVos) {
		this.approverVos = approverVos;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOutArea() {
		return outArea;
	}

	public void setOutArea(String outArea) {
		this.outArea = outArea;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public String getUserRealname() {
		return userRealname;
	}

	public void setUserRealname(String userRealname) {
		this.userRealname = userRealname;
	}

	public String getUserTeamOrg() {
		return userTeamOrg;
	}

	public void setUserTeamOrg(String userTeamOrg) {
		this.userTeamOrg = userTeamOrg;
	}


	/**
	 * One approver's entry for a request: identity fields, approvalOrder, approvalState,
	 * readStatus, an optional result and its cause, and approvalSign.
	 */
	public class ApproverVo implements Serializable {

		private int leaveId;
		private String userName;
		private String realName;

		private String headPic;

		private int oaId;

		public int getOaId() {
			return oaId;
		}

		public void setOaId(int oaId) {
			this.oaId = oaId;
		}

		public int getLeaveId() {
			return leaveId;
		}

		public void setLeaveId(int leaveId) {
			this.leaveId = leaveId;
		}

		private int approvalOrder;

		private int approvalState;

		private int readStatus;

		/**
		 * Boxed so it can stay null, which is distinct from a result of 0.
		 */
		private Integer approvalResult;

		private String resultCause;

		private String approvalSign;

		public int getApprovalOrder() {
			return approvalOrder;
		}

		public void setApprovalOrder(int approvalOrder) {
			this.approvalOrder = approvalOrder;
		}

		public int getApprovalState() {
			return approvalState;
		}

		public void setApprovalState(int approvalState) {
			this.approvalState = approvalState;
		}

		public int getReadStatus() {
			return readStatus;
		}

		public void setReadStatus(int readStatus) {
			this.readStatus = readStatus;
		}

		public Integer getApprovalResult() {
			return approvalResult;
		}

		public void setApprovalResult(Integer approvalResult) {
			this.approvalResult = approvalResult;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getHeadPic() {
			return headPic;
		}

		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

		public String getResultCause() {
			return resultCause;
		}

		public void setResultCause(String resultCause) {
			this.resultCause = resultCause;
		}

		public String getApprovalSign() {
			return approvalSign;
		}

		public void setApprovalSign(String approvalSign) {
			this.approvalSign = approvalSign;
		}

	}
	/**
	 * Needed because ApproverVo is an inner class. The new approver is bound to this ExamineInfo
	 * but is not added to approverVos.
	 */
	public ApproverVo newApproverVo(){return new ApproverVo();}
}
