/*
 * Entry point of the server stand-ins: starts the HTTP back-end stand-in (HttpStandIn, which
 * also answers for the vendor APIs and devices) and the IM server stand-in (ImServer) on
 * 127.0.0.1, on the ports that MyApplication's settings use (HTTP_PORT, port). Both share one
 * user store, so a phone user registered over HTTP can log in over IM.
 *
 * Tests call start() and stop(); by hand: java -cp <test class path> com.belviro.stubs.server.StandInServers
 * The seed and route files are read from stubs/server/ (system property belviro.stubs.dir).
 */
package com.belviro.stubs.server;

import com.belviro.android.common.activity.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * 启动、停止两个替身服务器
 */
public final class StandInServers {

	/** 只在本机监听 */
	public static final String HOST = "127.0.0.1";

	private static UserStore users;
	private static MediaStore media;
	private static HttpStandIn http;
	private static ImServer im;

	private StandInServers() {
	}

	/** 启动两个服务器（已启动时什么也不做） */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		File dir = new File(System.getProperty("belviro.stubs.dir", "stubs/server"));
		users = new UserStore();
		media = new MediaStore();
		http = new HttpStandIn(HOST, MyApplication.HTTP_PORT, users, media);
		http.loadRoutes(new File(dir, "routes.json"));
		http.loadSeed(new File(dir, "seed.json"));
		im = new ImServer(HOST, MyApplication.port, users, media);
		http.setIm(im);
		im.getActions().setAreas(http.getAreas());
		try {
			http.start();
			im.start();
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	/** 停止两个服务器，丢掉全部数据 */
	public static synchronized void stop() {
		if (im != null) {
			im.stop();
		}
		if (http != null) {
			http.stop();
		}
		im = null;
		http = null;
		users = null;
		media = null;
	}

	public static synchronized boolean isRunning() {
		return http != null;
	}

	/** 共用的用户库（测试可读短信验证码、加用户） */
	public static UserStore users() {
		return users;
	}

	public static HttpStandIn http() {
		return http;
	}

	/** 聊天文件库（HMT_HOST 下 /chatfile/ 的文件） */
	public static MediaStore media() {
		return media;
	}

	public static ImServer im() {
		return im;
	}

	/** 测试用：最近一次“发给”该手机号的短信验证码 */
	public static String smsCode(String phone) {
		return users == null ? null : users.getSmsCode(phone);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("HTTP stand-in on http://" + HOST + ":" + http.getPort() + ", IM stand-in on " + HOST + ":"
				+ im.getPort() + " (Ctrl-C stops)");
		Runtime.getRuntime().addShutdownHook(new Thread(StandInServers::stop));
		Thread.currentThread().join();
	}
}
