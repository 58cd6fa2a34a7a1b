/*
 * Formats a leave length as whole workdays plus leftover hours, using the length of one workday.
 */
package com.belviro.android.oa.utils;

public class LeaveTimeLen {


	/**
	 * 根据实际的请假时长和一天的工作时长获取实际的时长信息
	 * @param timeLength 请假的时间长度
	 * @param workHour 设置一天的工作时长,
	 */
	public static String getStr(double timeLength,double workHour) {

		// Both values are rounded to integer hundredths so that the integer division and modulo
		// avoid floating-point error. For example, 10.5 and 8 give 1050 / 800 = 1 day and 250 %
		// 800 = 2.50 hours, which yields "1天2.5小时". If workHour rounds to 0 hundredths, the
		// division throws ArithmeticException.
		int leaveDay = (int) Math.round(timeLength * 100) / (int) Math.round(workHour * 100);
		double leaveHour = (int) Math.round(timeLength * 100) % (int) Math.round(workHour * 100);
		leaveHour = leaveHour/100;


		String leavelonger ="";
		if(leaveDay <= 0){
			// Less than one day shows hours only, printed as a double, so 4 hours becomes "4.0小时".
			leavelonger =  leaveHour + "小时";
		}else{
			leavelonger =  leaveDay  + "天";
			if(leaveHour > 0){
				leavelonger = leavelonger + leaveHour + "小时";
			}
		}
		return leavelonger;
	}
}
