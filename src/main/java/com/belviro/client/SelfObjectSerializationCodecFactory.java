package com.belviro.client;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationDecoder;
import org.apache.mina.filter.codec.serialization.ObjectSerializationEncoder;

/**
 * Java对象序列化编解码工厂，解码时使用本应用的类加载器（IO线程的上下文类加载器找不到应用里的类）
 */
public class SelfObjectSerializationCodecFactory implements ProtocolCodecFactory {

	private final ObjectSerializationEncoder encoder;
	private final ObjectSerializationDecoder decoder;

	public SelfObjectSerializationCodecFactory() {
		this(SelfObjectSerializationCodecFactory.class.getClassLoader());
	}

	public SelfObjectSerializationCodecFactory(ClassLoader classLoader) {
		encoder = new ObjectSerializationEncoder();
		decoder = new ObjectSerializationDecoder(classLoader);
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
