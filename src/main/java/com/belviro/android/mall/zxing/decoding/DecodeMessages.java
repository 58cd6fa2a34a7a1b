/*
 * Distinct message codes: DECODE and QUIT go to the decode thread, the other four to
 * CaptureActivityHandler.
 */
package com.belviro.android.mall.zxing.decoding;

/**
 * 扫码各线程之间传递的消息类型。
 */
final class DecodeMessages {
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int RESTART_PREVIEW = 5;
    static final int QUIT = 6;

    private DecodeMessages() {
    }
}
