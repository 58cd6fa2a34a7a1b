/*
 * Client-side MINA handler for connections that carry Call objects directly. When a session opens,
 * it keeps the session, marks the shared Client.INSTANCE as connected, and runs connectAction on
 * the disconnect processor when reconnecting or on the login processor otherwise. Each received
 * Call is dispatched by reflection to a processor object that is cached in the client's processor
 * map. Outgoing Calls go through write; a finishing Call sets the self-exit flags first, so the
 * close that follows is not treated as a lost connection.
 */
package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.tools.Client;

import java.lang.reflect.Method;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class AutoReconnectionMinaClientAdapter extends IoHandlerAdapter {
	/**
	 * Set only in sessionOpened; until then write drops calls and stopSession does nothing.
	 */
	private IoSession ioSession;
	static final String KICKOUT="kickOut";
	static final String USERPROCESSOR="UserProcessor";
	private boolean isExit=false;
	/**
	 * Picks which processor's connectAction runs in sessionOpened.
	 */
	private boolean isReconnecting=false;//是否重连
	
	
	public AutoReconnectionMinaClientAdapter(boolean isReconneting) {
		this.isReconnecting=isReconneting;
	}
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		System.out.println("session created");
	}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {

		System.out.println("session opened");

		this.ioSession=session;
		
		Client.INSTANCE.setConnecting(true);
		
		if(isReconnecting){
			if(Client.INSTANCE.getDisConnectProcessor()!=null)
				Client.INSTANCE.getDisConnectProcessor().connectAction();
		}else{
			if(Client.INSTANCE.getLoginProcessor()!=null)
				Client.INSTANCE.getLoginProcessor().connectAction();
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// The connecting flag stays true after a deliberate exit, so only unexpected closes mark
		// the client as disconnected.
		System.out.println("sessionClosed");
		
		//1.不是主动退出的
		if(Client.INSTANCE.isSelftExit()==false)
			Client.INSTANCE.setConnecting(false);
		
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		System.out.println("sessionIdle");
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Throwable ex = cause;
		ex.printStackTrace();
		System.out.println("exceptionCaught");
		// closeNow drops pending writes; sessionClosed and the connector's destroy listener follow
		// from this close.
		session.closeNow();
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast is outside the try, so a message that is not a Call escapes this method instead
		// of being printed below.
		Call call=(Call) message;
		try {
			// Failures in lookup or in the invoked method are printed and swallowed, so one bad
			// call does not close the session.
			invoke(call);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void messageSent(IoSession session, Object message)throws Exception {
		System.out.println("sendMessage:"+message);
	}
	
    /**
     * Both exit flags are set even when no session exists yet, so a finishing call still marks the
     * client as exiting.
     */
    public void write(Call call) {
    	if(call.isFinish()){
    		this.isExit=true;
    		Client.INSTANCE.setSelftExit(true);
    	}
		if(ioSession!=null){
			ioSession.write(call);
			// closeOnFlush lets the finishing call reach the wire before the session closes.
			if(call.isFinish())
				this.stopSession();
		}
	}
    public void stopSession(){
    	if(ioSession!=null)
    		ioSession.closeOnFlush();
    }

	/**
	 * If getClientClassPath() returned "pkg.", then both "UserProcessor" and "pkg.UserProcessor"
	 * load class pkg.UserProcessor, because only names outside that prefix are prefixed.
	 */
	private void invoke(Call call) throws Exception {
		String className=call.getClassName();
    	String methodName=call.getMethodName();//调用类里面的方法
    	Object[] params=call.getParams();//方法调用的参数
    	Class<?>[] paramTypes=call.getParamTypes();
    	
    	//判断传过来的是全路径还是类名，都只加载客户端处理类包内的类
    	String fullClassName=null;
    	if(className.startsWith(call.getEnumClient().getClientClassPath()))//处理类包内的全路径
    		fullClassName=className;
    	else
    		fullClassName = call.getEnumClient().getClientClassPath() + className;
    	// The cache key is the name as sent, upper-cased, so "UserProcessor" maps to
    	// "USERPROCESSOR", while the full-path form is cached under a different key.
    	Object processor = Client.INSTANCE.getProcessorMap().get(className.toUpperCase());
    	Class<?> classType = Class.forName(fullClassName);
    	if (processor == null) {
    		// Needs a public no-argument constructor; the instance is reused for every later call
    		// with the same key.
    		processor = classType.newInstance();
    		Client.INSTANCE.getProcessorMap().put(className.toUpperCase(), processor);
    	}
    	// getMethod finds public methods only, and the sent paramTypes must match exactly.
    	Method method = classType.getMethod(methodName, paramTypes);
    	if (processor != null) {
    		method.invoke(processor, params);
    	}	
	}
	
	public boolean isExit() {
		return isExit;
	}
	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}
	public boolean isReconnecting() {
		return isReconnecting;
	}
	public void setReconnecting(boolean isReconnecting) {
		this.isReconnecting = isReconnecting;
	}
}
