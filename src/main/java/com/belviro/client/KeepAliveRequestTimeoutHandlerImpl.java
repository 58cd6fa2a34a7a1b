/*
 * Called by the keep-alive filter when no "0x12" reply arrived in time; it closes the session
 * after pending writes flush, which lets the servers' destroy listeners reconnect.
 */
package com.belviro.client;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class KeepAliveRequestTimeoutHandlerImpl implements KeepAliveRequestTimeoutHandler {

	@Override
	public void keepAliveRequestTimedOut(KeepAliveFilter filter,
			IoSession session) throws Exception {
		System.out.println("心跳超时");
		//关闭连接  
		session.closeOnFlush();  		
	}
}
