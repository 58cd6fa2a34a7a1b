/*
 * Sends a "heartBeatAction" Call with the ticket key through Client.INSTANCE, then sleeps beatTime
 * milliseconds, repeating until stopped or interrupted.
 */
package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

/**
 * @description:心跳包发送 
 */
public class HeartbeatHandler implements Runnable {
	/**
	 * volatile, so a stop() from another thread is seen by the loop in run.
	 */
	private volatile boolean isStop=false;
	private long beatTime;
	private EnumClient enumClient;
	private String ticketKey;
	
	public HeartbeatHandler(long beatTime,EnumClient enumClient,String ticketKey) {
		this.beatTime=beatTime;
		this.enumClient=enumClient;
		this.ticketKey=ticketKey;
	}
	
	@Override
	public void run() {
		while(!isStop){
			try{
				Call call=new Call(enumClient, "heartBeatAction","beat", null, null, ticketKey);
				// Send failures are printed and the loop keeps beating.
				Client.INSTANCE.writeObject(call,false);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			waiting(beatTime);
		}
	}

	public void  stop(){
		this.isStop=true;
	}

	public String getTicketKey() {
		return ticketKey;
	}

	public void setTicketKey(String ticketKey) {
		this.ticketKey = ticketKey;
	}
	private void waiting(long beatTime){
		try {
			Thread.sleep(beatTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt status and ends the loop after the current pass.
			Thread.currentThread().interrupt();
			this.isStop=true;
		}
	}
}
