/*
 * Supplies the client's heartbeat messages to MINA's keep-alive filter: the string "0x11" as the
 * request, and only an incoming "0x12" counts as the reply.
 */
package com.belviro.client;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class ClientKeepAliveFactoryImpl implements KeepAliveMessageFactory {

    @Override
    public boolean isRequest(IoSession session, Object message) {
        // The client never treats an incoming message as a server heartbeat request, so
        // getResponse is never needed.
        return false;
    } 

    @Override
    public boolean isResponse(IoSession session, Object message) {
        // equals compares against a String, so only a decoded String "0x12" counts; other messages
        // pass on to the handler.
        if(message.equals("0x12")) {
            System.out.println("接收：0x12");
            return true;
        }
        return false;  
    }  

    @Override
    public Object getRequest(IoSession session) {
        System.out.println("发送HEARTBEATREQUEST");  
    	return "0x11";
    }  
  
    @Override
    public Object getResponse(IoSession session, Object request) {
        return null;  
    }
}
