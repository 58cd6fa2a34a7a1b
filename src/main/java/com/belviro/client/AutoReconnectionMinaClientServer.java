/*
 * Runs one client connection that exchanges serialized Call objects and blocks until it ends.
 * runAction builds a NIO connector with logging, a custom serialization codec, a reader-idle
 * heartbeat and the object adapter as handler, then connects and waits on the session's close
 * future. On session destruction without a self exit, a listener updates the UI and keeps asking
 * Client.INSTANCE for a new reconnecting server every three seconds until the client reports
 * connecting. When the wait ends, the connector is disposed and the client's reference to this
 * server is cleared.
 */
package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.hmt.service.SuperConnectProcessor;
import com.belviro.tools.Client;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * @description mina客户端，主要用于自动重连
 */
public class AutoReconnectionMinaClientServer extends AbstractMinaClientServer{
	/**
	 * The adapter holds the live session; write and stop only delegate to it.
	 */
	private AutoReconnectionMinaClientAdapter minaClientAdapter;
	private IoConnector connector;
	private ConnectFuture future;
	private IoSession session;
	private boolean isSelfExit=false;//用于判断本次连接退出事件是否由于自己主动退出所致
    private Object sysObj=new Object();
	private String address;
	private Integer port;
	private SuperConnectProcessor superConnectProcessor;
	
	public AutoReconnectionMinaClientServer(String address,Integer port,boolean isReconneting,SuperConnectProcessor superConnectProcessor) {
		this.address=address;
		this.port=port;
		this.superConnectProcessor=superConnectProcessor;
		this.minaClientAdapter=new AutoReconnectionMinaClientAdapter(isReconneting);
	}

	@Override
	public void write(Call call) {
		this.minaClientAdapter.write(call);
	}

	@Override
	public void stop() {
		if(minaClientAdapter!=null)
			minaClientAdapter.stopSession();
	}
	
	/**
	 * Blocks until the connection closes, so the caller's thread is held for the whole session.
	 */
	@Override
	public void run() {
		runAction();
	}

	private void runAction() {

		this.superConnectProcessor.beginConnecting();
		
		// 创建客户端连接器.
		connector = new NioSocketConnector();
		// 15 * 1000L gives a 15000 ms connect timeout.
		connector.setConnectTimeoutMillis(15 * 1000L);
		connector.addListener(new IoListener() {
			@Override
			public void sessionDestroyed(IoSession arg0) throws Exception {
				super.sessionDestroyed(arg0);
				// Keeps retrying on the listener thread, with 3000 ms between attempts, until an
				// adapter's sessionOpened sets the client as connecting.
				if(AutoReconnectionMinaClientServer.this.isSelfExit==false){
					Client.INSTANCE.getDisConnectProcessor().disconnectUI();
					Client.INSTANCE.getDisConnectProcessor().tipsUpdate(
							"断线了，开始重连");
					Client.INSTANCE.setConnecting(false);
					Client.INSTANCE.emptyMinaClientServer();
					while(Client.INSTANCE.isConnecting()==false){
						Thread.sleep(3*1000);
						Client.INSTANCE.createReconnectClientServer();
					}
				}
			}
		});
		// 设置编码过滤器
		SelfObjectSerializationCodecFactory  sofcf = new SelfObjectSerializationCodecFactory();
		//设置可以传递最大文件的大小
		sofcf.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		// Integer.MAX_VALUE lifts the size limit on objects in both directions.
		sofcf.setEncoderMaxObjectSize(Integer.MAX_VALUE);
		// 设置空闲时间
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 360);
		// 设置日志记录器.
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		// The logger sits before the codec, so it sees encoded buffers; the heartbeat filter added
		// later sees decoded objects, so "0x12" must arrive as a String.
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(sofcf));

		
		Client.INSTANCE.setReconnecting(false);
		KeepAliveMessageFactory heartBeatFactory = new ClientKeepAliveFactoryImpl();
        KeepAliveRequestTimeoutHandler timeOutHandler = new KeepAliveRequestTimeoutHandlerImpl();
        //使用心跳过滤器  
        KeepAliveFilter heartBeat = new KeepAliveFilter(heartBeatFactory, IdleStatus.READER_IDLE, timeOutHandler);  
        //空闲事件继续传给处理器
        heartBeat.setForwardEvent(true);
        //多少秒钟检测一次，是否有数据交换
        heartBeat.setRequestInterval(15);  
        //心跳超时时间
        heartBeat.setRequestTimeout(15);
        // After 15 s of no reads it sends "0x11" and closes the session if "0x12" does not follow
        // within 15 s.
        connector.getFilterChain().addLast("heartbeat", heartBeat);
		
		// 设置连接事件处理对象.
		connector.setHandler(minaClientAdapter);
		
		try{
			// 连接到服务器.
			future = connector.connect(new InetSocketAddress(address, port));
			// 等待连接创建成功
			future.awaitUninterruptibly();
			// getSession throws when the connect failed, which sends control to loginException.
			session = future.getSession();
		}
		catch(Exception e){
			this.superConnectProcessor.loginException();//网络错误处理
			e.printStackTrace();
		}
		
		// 等待连接断开
		if (session != null && session.isConnected()) {
			// Waits for the session to close before the connector is released.
			session.getCloseFuture().awaitUninterruptibly();
		}
		// 释放连接
		connector.dispose();
		// Cleared after every run, including failed connects.
		Client.INSTANCE.emptyMinaClientServer();
		
	}

	@Override
	public boolean isSelfExit() {
		return isSelfExit;
	}

	@Override
	public void setSelfExit(boolean isSelfExit) {
		this.isSelfExit = isSelfExit;
	}

	@Override
	public Object getSysObj() {
		return sysObj;
	}
	public void setSysObj(Object sysObj) {
		this.sysObj = sysObj;
	}
}
