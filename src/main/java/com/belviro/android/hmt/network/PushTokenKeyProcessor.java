/*
 * Empty callbacks for adding and removing a push token key.
 */
package com.belviro.android.hmt.network;

public class PushTokenKeyProcessor {

	public void addSucess() {
		
	}
	
	public void removeSucess() {
		
	}
}
