/*
 * Stand-in for the IM server's file store: the pictures, voice clips and files that chat
 * messages carry as bytes are kept here and served by the HTTP stand-in under HMT_HOST.
 */
package com.belviro.stubs.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天文件库：路径（如 /chatfile/xxx.jpg）→ 内容
 */
public class MediaStore {

	/** 存放路径的前缀，位于 HMT_HOST 之下 */
	public static final String PREFIX = "/chatfile/";

	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	/** 存下内容，返回相对 HMT_HOST 的路径 */
	public String put(byte[] bytes, String suffix) {
		String path = PREFIX + UUID.randomUUID().toString().replace("-", "") + (suffix == null ? "" : suffix);
		files.put(path, bytes);
		return path;
	}

	/** 按相对 HMT_HOST 的路径取内容，没有时为 null */
	public byte[] get(String path) {
		return path == null ? null : files.get(path);
	}
}
