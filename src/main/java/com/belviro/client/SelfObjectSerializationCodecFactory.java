/*
 * MINA codec factory built around one ObjectSerializationEncoder and one
 * ObjectSerializationDecoder, created in the constructor and handed to every session. Because the
 * instances are shared, the size setters change the limits for all sessions using this factory.
 */
package com.belviro.client;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationDecoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationEncoder;

/**
 * Java对象序列化编解码工厂，解码时使用本应用的类加载器（IO线程的上下文类加载器找不到应用里的类）。
 * 新版 mina 只反序列化明确允许的类，这里允许本应用的类与消息中用到的 JDK 基础类型。
 */
public class SelfObjectSerializationCodecFactory implements ProtocolCodecFactory {

	/** 允许反序列化的类名（通配符） */
	public static final String[] ACCEPTED_CLASSES = {"com.belviro.*", "java.lang.*", "java.util.*", "java.math.*",
			"java.sql.Timestamp", "java.sql.Date"};

	private final ObjectSerializationEncoder encoder;
	private final ObjectSerializationDecoder decoder;

	public SelfObjectSerializationCodecFactory() {
		// Defaults to the loader that loaded this class.
		this(SelfObjectSerializationCodecFactory.class.getClassLoader());
	}

	public SelfObjectSerializationCodecFactory(ClassLoader classLoader) {
		encoder = new ObjectSerializationEncoder();
		decoder = new ObjectSerializationDecoder(classLoader);
		// Class names matching none of these patterns are refused when decoding, so a new message
		// class outside com.belviro or the listed JDK types needs an entry here.
		decoder.accept(ACCEPTED_CLASSES);
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}

	public int getEncoderMaxObjectSize() {
		return encoder.getMaxObjectSize();
	}

	public void setEncoderMaxObjectSize(int maxObjectSize) {
		encoder.setMaxObjectSize(maxObjectSize);
	}

	public int getDecoderMaxObjectSize() {
		return decoder.getMaxObjectSize();
	}

	public void setDecoderMaxObjectSize(int maxObjectSize) {
		decoder.setMaxObjectSize(maxObjectSize);
	}
}
