/*
 * Base class giving every IoServiceListener callback an empty body, so a subclass overrides only
 * the events it needs and all others are ignored.
 */
package com.belviro.client;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * IoServiceListener 的空实现，子类只覆盖关心的事件
 */
public abstract class IoListener implements IoServiceListener {

	@Override
	public void serviceActivated(IoService service) throws Exception {
	}

	@Override
	public void serviceIdle(IoService service, IdleStatus idleStatus) throws Exception {
	}

	@Override
	public void serviceDeactivated(IoService service) throws Exception {
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
	}

	/**
	 * Does nothing and throws nothing; a subclass that must react to a closed session has to
	 * override it.
	 */
	@Override
	public void sessionClosed(IoSession session) throws Exception {
	}

	@Override
	public void sessionDestroyed(IoSession session) throws Exception {
	}
}
