/*
 * Stand-in for the app's IM server (the MINA TCP server at MyApplication.HMT_ADDREDSS:port).
 * It speaks the app's own wire format: Java-serialized com.belviro.domain.Call objects through
 * the app's SelfObjectSerializationCodecFactory, plus the keep-alive strings "0x11"/"0x12".
 * Listens on 127.0.0.1 only. The calls themselves are handled by ImActions.
 */
package com.belviro.stubs.server;

import com.belviro.client.SelfObjectSerializationCodecFactory;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationDecoder;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * IM 服务端：收发 Call，按用户记录在线会话，离线用户的推送先存着，登录后补发
 */
public class ImServer {

	/** 心跳请求与应答，与 ClientKeepAliveFactoryImpl 相同 */
	public static final String HEARTBEAT_REQUEST = "0x11";
	public static final String HEARTBEAT_RESPONSE = "0x12";

	/** 会话属性：登录的账号、票据 */
	static final String ATTR_USER = "userid";
	/** 解码时放行的类名 */
	public static final String[] ACCEPTED_CLASSES = { "com.belviro.*", "java.lang.*", "java.util.*" };
	static final String ATTR_TICKET = "ticketKey";

	private final String host;
	private final int port;
	private final ImActions actions;
	private NioSocketAcceptor acceptor;

	/** 账号 → 在线会话 */
	private final Map<String, Set<IoSession>> online = new ConcurrentHashMap<String, Set<IoSession>>();
	/** 账号 → 不在线时积下的推送 */
	private final Map<String, List<Call>> offline = new ConcurrentHashMap<String, List<Call>>();
	/** 收到的调用（最近的在后），给测试看 */
	private final List<Call> received = new java.util.concurrent.CopyOnWriteArrayList<Call>();

	public ImServer(String host, int port, UserStore users, MediaStore media) {
		this.host = host;
		this.port = port;
		this.actions = new ImActions(this, users, media);
	}

	public ImActions getActions() {
		return actions;
	}

	/** 测试用：收到的 action.method 调用，最近的在后；没有时为 null */
	public Call lastCall(String action, String method) {
		for (int i = received.size() - 1; i >= 0; i--) {
			Call c = received.get(i);
			if (action.equals(c.getClassName()) && method.equals(c.getMethodName())) {
				return c;
			}
		}
		return null;
	}

	public synchronized void start() throws IOException {
		if (acceptor != null) {
			return;
		}
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		SelfObjectSerializationCodecFactory codec = new SelfObjectSerializationCodecFactory(
				ImServer.class.getClassLoader());
		codec.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		codec.setEncoderMaxObjectSize(Integer.MAX_VALUE);
		// MINA 2.0.27 的对象解码器只放行列出的类名：放行本应用的类和 JDK 的基本类型、集合
		ProtocolDecoder decoder = codec.getDecoder(null);
		if (decoder instanceof ObjectSerializationDecoder) {
			((ObjectSerializationDecoder) decoder).accept(ACCEPTED_CLASSES);
		}
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		acceptor.setHandler(new Handler());
		acceptor.bind(new InetSocketAddress(host, port));
	}

	public synchronized void stop() {
		if (acceptor != null) {
			for (IoSession session : acceptor.getManagedSessions().values()) {
				session.closeNow();
			}
			acceptor.unbind();
			acceptor.dispose(true);
			acceptor = null;
		}
		online.clear();
		offline.clear();
	}

	public int getPort() {
		return port;
	}

	/** 会话登录的账号，未登录时为 null */
	static String userOf(IoSession session) {
		return (String) session.getAttribute(ATTR_USER);
	}

	void bind(IoSession session, String userid, String ticket) {
		if (userOf(session) != null && !userid.equals(userOf(session))) {
			unbind(session);
		}
		session.setAttribute(ATTR_USER, userid);
		session.setAttribute(ATTR_TICKET, ticket);
		Set<IoSession> set = online.get(userid);
		if (set == null) {
			set = new CopyOnWriteArraySet<IoSession>();
			online.put(userid, set);
		}
		set.add(session);
	}

	/** 会话退出登录，返回该账号是否已没有在线会话 */
	boolean unbind(IoSession session) {
		String userid = userOf(session);
		session.removeAttribute(ATTR_USER);
		if (userid == null) {
			return false;
		}
		Set<IoSession> set = online.get(userid);
		if (set != null) {
			set.remove(session);
			if (set.isEmpty()) {
				online.remove(userid);
				return true;
			}
		}
		return false;
	}

	public boolean isOnline(String userid) {
		Set<IoSession> set = online.get(userid);
		return set != null && !set.isEmpty();
	}

	/** 账号的在线会话 */
	List<IoSession> sessionsOf(String userid) {
		Set<IoSession> set = online.get(userid);
		return set == null ? new ArrayList<IoSession>() : new ArrayList<IoSession>(set);
	}

	public List<String> onlineUsers() {
		return new ArrayList<String>(online.keySet());
	}

	/** 做一个发给客户端处理类（hmt.network 下的 XxxProcessor）的 Call */
	static Call call(String processor, String method, Class<?>[] types, Object[] params) {
		return new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, processor, method, types, params, null);
	}

	/** 发给一个会话 */
	void send(IoSession session, String processor, String method, Class<?>[] types, Object... params) {
		if (session != null && session.isConnected()) {
			session.write(call(processor, method, types, params));
		}
	}

	/**
	 * 发给一个账号的全部在线会话（except 除外）；不在线且 keep 为 true 时存下，登录后补发
	 */
	void sendToUser(String userid, IoSession except, boolean keep, String processor, String method,
			Class<?>[] types, Object... params) {
		Call call = call(processor, method, types, params);
		Set<IoSession> set = online.get(userid);
		boolean sent = false;
		if (set != null) {
			for (IoSession s : set) {
				if (s != except && s.isConnected()) {
					s.write(call);
					sent = true;
				}
			}
		}
		if (!sent && keep && (set == null || set.isEmpty())) {
			List<Call> list = offline.get(userid);
			if (list == null) {
				list = new ArrayList<Call>();
				offline.put(userid, list);
			}
			list.add(call);
		}
	}

	/** 把积下的推送发给刚登录的会话 */
	void flushOffline(IoSession session, String userid) {
		List<Call> list = offline.remove(userid);
		if (list != null) {
			for (Call call : list) {
				session.write(call);
			}
		}
	}

	private class Handler extends IoHandlerAdapter {

		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			if (HEARTBEAT_REQUEST.equals(message)) {
				session.write(HEARTBEAT_RESPONSE);
				return;
			}
			if (message instanceof Call) {
				Call call = (Call) message;
				received.add(call);
				try {
					actions.handle(session, call);
				} catch (Exception e) {
					System.out.println("[im] " + call + " failed: " + e);
					e.printStackTrace();
				}
				if (call.isFinish()) {
					session.closeOnFlush();
				}
			}
		}

		@Override
		public void sessionClosed(IoSession session) throws Exception {
			actions.sessionClosed(session);
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
			System.out.println("[im] session " + session.getId() + ": " + cause);
			session.closeNow();
		}
	}
}
