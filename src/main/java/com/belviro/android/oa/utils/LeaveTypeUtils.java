/*
 * Maps leave-type names to ids 1 to 8 and back.
 */
package com.belviro.android.oa.utils;

public class LeaveTypeUtils {

	public static int getLeaveId(String leaveType){
		// Any unrecognised name, including null, gives 0. Null is safe because equals is called on
		// the literal.
		int leaveId = 0;
		if("年假".equals(leaveType)){
			leaveId = 1;
		}else if("事假".equals(leaveType)){
			leaveId = 2;
		}else if("病假".equals(leaveType)){
			leaveId = 3;
		}else if("调休假".equals(leaveType)){
			leaveId = 4;
		}else if("婚假".equals(leaveType)){
			leaveId = 5;
		}else if("产假".equals(leaveType)){
			leaveId = 6;
		}else if("陪产假".equals(leaveType)){
			leaveId = 7;
		}else if("其他".equals(leaveType)){
			leaveId = 8;
		}
		
		return leaveId;
	}
	
	public static String getLeaveType(int leaveId){
		// Ids outside 1 to 8 give an empty string, so getLeaveType(getLeaveId(x)) returns x only
		// for the eight known names.
		String leaveType = "";
		switch (leaveId) {
		case 1:
			leaveType = "年假";
			break;
		case 2:
			leaveType = "事假";
			break;
		case 3:
			leaveType = "病假";
			break;
		case 4:
			leaveType = "调休假";
			break;
		case 5:
			leaveType = "婚假";
			break;
		case 6:
			leaveType = "产假";
			break;
		case 7:
			leaveType = "陪产假";
			break;
		case 8:
			leaveType = "其他";
			break;

		default:
			break;
		}
		return leaveType;
	}
}
