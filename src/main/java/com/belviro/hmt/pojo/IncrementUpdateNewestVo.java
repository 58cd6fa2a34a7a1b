/*
 * Pairs an IncrementUpdateTips with a Newest record and orders pairs by the Newest's time string,
 * oldest first. compareTo turns both time strings into epoch milliseconds with
 * TimeUtils.parseAllDateTime and compares those values, returning 0 when an object is compared
 * with itself.
 */
package com.belviro.hmt.pojo;

import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.Newest;
import com.belviro.tools.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;

public class IncrementUpdateNewestVo implements Comparable<IncrementUpdateNewestVo>, Serializable{

	private static final long serialVersionUID = 1L; 
	
	private Newest newest;
	private IncrementUpdateTips incrementUpdate;
	
	public IncrementUpdateNewestVo() {
		
	}
	
	public IncrementUpdateNewestVo (IncrementUpdateTips incrementUpdate, Newest newest) {
		this.newest = newest ; 
		this.incrementUpdate = incrementUpdate; 
	}
	
	public IncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}

	public void setIncrementUpdate(IncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}

	public Newest getNewest() {
		return newest;
	}

	public void setNewest(Newest newest) {
		this.newest = newest;
	}

	@Override
	public int compareTo(IncrementUpdateNewestVo arg0) {
		int i = 0 ;
		if(arg0 != this){
			String time1 = arg0.getNewest().getTime(); 
			String time2 = this.getNewest().getTime();      
			long longTime1 = 0 ;       
			long longTime2 = 0 ; 
			// A parse failure is only printed. Any value not yet parsed stays 0, so a bad time1
			// makes the pair compare equal, and a bad time2 makes this sort first.
			try {  
				longTime1 = TimeUtils.parseAllDateTime(time1).getTime();
				longTime2 = TimeUtils.parseAllDateTime(time2).getTime();        
		    } catch (ParseException e) {                 
		        	e.printStackTrace();               
		    }

			if(longTime2 != longTime1){
				// Ordering is ascending by time. For example, this at 1000 ms against arg0 at 2000
				// ms returns -1, so this sorts first, and equal times return 0.
				i = Long.compare(longTime2, longTime1);
			}
		}
		return i;
	}
}
