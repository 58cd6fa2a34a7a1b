/*
 * Process-wide singleton that holds the state of a MINA-based auto-reconnecting client: server
 * address, one pending call, login and disconnect processors, and status flags. `writeObject`
 * sends through the current `AutoReconnectionMinaClientServer` while `isConnecting` is true.
 * Otherwise it caches the call and starts a connection, or marks exit when the call finishes the
 * exchange. `createAutoReconnectionClientServer` builds a server only while the slot is null and
 * runs it on the thread pool. `setSelftExit(true)` and `emptyMinaClientServer` clear the slot so
 * the next start builds a fresh one.
 */
package com.belviro.tools;

import com.belviro.client.AutoReconnectionMinaClientServer;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.hmt.service.ConnectProcessor;
import com.belviro.hmt.service.DisConnectProcessor;
import com.belviro.hmt.service.LoginProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client {
	
	/**
	 * Reading the holder's field creates the one `Client`; the private constructor keeps other
	 * code from making more.
	 */
	public static Client INSTANCE = LazyHolder.INSTANCE;
	
	protected AutoReconnectionMinaClientServer minaClientServer;
	
	/**
	 * 服务器对象
	 */
	private ServerBasicData serverBasicData;
	
	/**
	 * 未连接时缓存的待发送请求
	 */
	private Call cacheCall = null;
	
	/**
	 * 客户端重连后，登录操作
	 */
	private ConnectProcessor reConnectProcessor;
	
	private LoginProcessor loginProcessor;
	
	/**
	 * 客户端断连处理
	 */
	private DisConnectProcessor disConnectProcessor;

	private Map<String, Object> processorMap = new ConcurrentHashMap<String, Object>();
	
	/**
	 * Written through synchronized setters but read without a lock in `writeObject` and
	 * `createReconnectClientServer`.
	 */
	private boolean isConnecting = false;
	
	private boolean isSelftExit = false;
	
	/**
	 * 同步登录，true表示同步登录服务端
	 */
	private boolean synchronizedLogin = false;
	
	/** 是否在自动重连 */
	private boolean isReconnecting = false;
	
	/** 是否第一次启动 */
	private boolean isInit = true;
	
	protected ExecutorService exec = Executors.newCachedThreadPool();

	public boolean isSynchronizedLogin() {
		return synchronizedLogin;
	}

	public void setSynchronizedLogin(boolean synchronizedLogin) {
		this.synchronizedLogin = synchronizedLogin;
	}

	/**
	 * Synchronized so concurrent callers build at most one server while the slot is null;
	 * `serverBasicData` must be set first.
	 */
	public synchronized void createAutoReconnectionClientServer() {
		if(minaClientServer == null) {
			// On first start, or after `setSelftExit(true)`, the third constructor argument is
			// false; after `setSelftExit(false)` it is true.
			if(isInit) {
				minaClientServer = new AutoReconnectionMinaClientServer(serverBasicData.getAddress(), 
						serverBasicData.getPort(), false, loginProcessor);
			}else {
				minaClientServer = new AutoReconnectionMinaClientServer(serverBasicData.getAddress(), 
						serverBasicData.getPort(), true, loginProcessor);
			}
			
			minaClientServer.setSelfExit(true);
			// Runs on a pool thread, so this method returns without waiting for the connection.
			exec.execute(minaClientServer);
		}
	}
	
	public void createReconnectClientServer(){
		// No new server is started when exit was requested or a connection is already up.
		if(!isSelftExit && !isConnecting) {
			/**
			 * mina可重连服务器启动
			 */
			createAutoReconnectionClientServer();
		}
	}
	
	/**
	 * Mina客户端发送消息
	 */
	public void writeObject(Call call, boolean isFinish){
		if(isConnecting){
			// Local copy so a concurrent `emptyMinaClientServer` cannot null the field between the
			// check and the write; a null server drops the call.
			AutoReconnectionMinaClientServer server = minaClientServer;
			if(server != null){
				/**
				 * 标记本次交互是否完成
				 */
				call.setFinish(isFinish);
				server.write(call);
			}
		}else{
			// An unfinished call is kept for later and a connection is started; a finished
			// exchange while disconnected is not sent but triggers exit.
			if(!isFinish){
				cacheCall = call;
				createReconnectClientServer();
			}else {
				setSelftExit(true);
			}
		}
	}
	
	private Client() {}
	
	public ServerBasicData getServerBasicData() {
		return serverBasicData;
	}

	public void setServerBasicData(ServerBasicData serverBasicData) {
		this.serverBasicData = serverBasicData;
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	public synchronized void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	public boolean isSelftExit() {
		return isSelftExit;
	}

	/**
	 * 退出
	 * @param isSelftExit
	 */
	public synchronized void setSelftExit(boolean isSelftExit) {
		/** 是否需要下线 */
		if(minaClientServer != null){
			// The flag reaches the existing server before the reference is dropped below.
			minaClientServer.setSelfExit(isSelftExit);
		}
		// Exit resets `isInit` to true and clears the slot, so the next start passes false;
		// leaving exit sets `isInit` false, so the next server gets true.
		if(isSelftExit) {
			setReconnecting(false);
			setInit(true);
			minaClientServer = null;
		}else {
			setInit(false);
		}
		this.isSelftExit = isSelftExit;
	}

	public ConnectProcessor getReConnectProcessor() {
		return reConnectProcessor;
	}

	public void setReConnectProcessor(ConnectProcessor reConnectProcessor) {
		this.reConnectProcessor = reConnectProcessor;
	}
	
	/**
	 * 添加重连登录监听
	 * @param loginProcessor
	 */
	public void addLoginListener(LoginProcessor loginProcessor) {
		this.loginProcessor = loginProcessor;
	}
	
	/**
	 * 添加断连监听
	 * @param disConnectProcessor
	 */
	public void addDisConnectListener(DisConnectProcessor disConnectProcessor) {
		this.disConnectProcessor = disConnectProcessor;
	}
	
	public DisConnectProcessor getDisConnectProcessor() {
		return disConnectProcessor;
	}

	/**
	 * Synchronized with creation so clearing and building cannot interleave.
	 */
	public synchronized void emptyMinaClientServer() {
		minaClientServer = null;
	}
	
	public void stopConnect() {
		// Local copy avoids a null between the check and `stop()`.
		AutoReconnectionMinaClientServer server = minaClientServer;
		if(server != null) {
			server.stop();
		}
	}
	

	public boolean isReconnecting() {
		return isReconnecting;
	}

	public void setReconnecting(boolean isReconnecting) {
		this.isReconnecting = isReconnecting;
	}

	public LoginProcessor getLoginProcessor() {
		return loginProcessor;
	}

	public void setLoginProcessor(LoginProcessor loginProcessor) {
		this.loginProcessor = loginProcessor;
	}

	public void setDisConnectProcessor(DisConnectProcessor disConnectProcessor) {
		this.disConnectProcessor = disConnectProcessor;
	}
	
	public Map<String, Object> getProcessorMap() {
		return processorMap;
	}

	public void setProcessorMap(Map<String, Object> processorMap) {
		this.processorMap = processorMap;
	}

	public Call getCacheCall() {
		return cacheCall;
	}

	public void setCacheCall(Call cacheCall) {
		this.cacheCall = cacheCall;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	/**
	 * Singleton Holder Pattern
	 */
	private static class LazyHolder{
		private static final Client INSTANCE = new Client();
	}
}
