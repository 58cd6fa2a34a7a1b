/*
 * Bundles what a client needs to open a server connection: the client kind, the host address and
 * the port. It also holds a Call to send first once connected and a flag for whether login runs
 * synchronously. It is a plain serializable holder; nothing here validates the values or opens a
 * connection.
 */
package com.belviro.domain;

import com.belviro.enums.EnumClient;

import java.io.Serializable;

/**
 * 服务器连接信息
 */
public class ServerBasicData implements Serializable {

	private static final long serialVersionUID = 1L;

	private EnumClient enumClient;
	private String address;
	/**
	 * port is a boxed Integer, so the no-arg constructor leaves it null, and unboxing it then
	 * throws NullPointerException.
	 */
	private Integer port;
	/** 连接成功后首先发送的请求 */
	private Call call;
	/** 是否同步登录 */
	private boolean synchronizedLogin;

	public ServerBasicData() {
	}

	public ServerBasicData(EnumClient enumClient, String address, Integer port, Call call, boolean synchronizedLogin) {
		this.enumClient = enumClient;
		this.address = address;
		this.port = port;
		this.call = call;
		this.synchronizedLogin = synchronizedLogin;
	}

	public EnumClient getEnumClient() {
		return enumClient;
	}

	public void setEnumClient(EnumClient enumClient) {
		this.enumClient = enumClient;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Call getCall() {
		return call;
	}

	public void setCall(Call call) {
		this.call = call;
	}

	public boolean isSynchronizedLogin() {
		return synchronizedLogin;
	}

	public void setSynchronizedLogin(boolean synchronizedLogin) {
		this.synchronizedLogin = synchronizedLogin;
	}
}
