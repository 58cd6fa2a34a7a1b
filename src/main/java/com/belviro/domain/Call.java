/*
 * Gives the request type passed between client and server its own class. Each constructor passes
 * its arguments unchanged to the matching NewCall constructor, and the class adds no state of its
 * own.
 */
package com.belviro.domain;

import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;

/**
 * 请求类：客户端与服务端之间传递的调用信息，成员与 NewCall 相同
 */
public class Call extends NewCall {

	/**
	 * A fixed serialVersionUID lets serialized Calls keep the same stream identity when members
	 * are added.
	 */
	private static final long serialVersionUID = 1L;

	public Call() {
		super();
	}

	public Call(EnumClient enumClient) {
		super(enumClient);
	}

	/**
	 * Arguments keep NewCall's order. The next constructor also takes an EnumApp first; this one
	 * leaves it out.
	 */
	public Call(EnumClient enumClient, String className, String methodName, Class[] paramTypes, Object[] params,
			String ticketKey) {
		super(enumClient, className, methodName, paramTypes, params, ticketKey);
	}

	public Call(EnumApp enumApp, EnumClient enumClient, String className, String methodName, Class[] paramTypes,
			Object[] params, String ticketKey) {
		super(enumApp, enumClient, className, methodName, paramTypes, params, ticketKey);
	}

	public Call(String className, String methodName, Class[] paramTypes, Object[] params) {
		super(className, methodName, paramTypes, params);
	}
}
