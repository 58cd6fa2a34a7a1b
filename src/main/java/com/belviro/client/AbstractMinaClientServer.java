/*
 * Abstract Runnable client: subclasses supply run, sending a Call through write, closing through
 * stop, a self-exit flag and getSysObj.
 */
package com.belviro.client;

import com.belviro.domain.Call;

/**
 * mina客户端服务的公共接口，在线程池中运行
 */
public abstract class AbstractMinaClientServer implements Runnable {

	/** 发送请求 */
	public abstract void write(Call call);

	/** 关闭连接 */
	public abstract void stop();

	public abstract boolean isSelfExit();

	public abstract void setSelfExit(boolean isSelfExit);

	public abstract Object getSysObj();
}
