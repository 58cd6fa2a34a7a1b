/*
 * Base for xUtils progress callbacks: onSuccess and onError only write to the log, every other
 * callback is empty, and the context given at construction is kept for subclasses.
 */
package com.belviro.android.sensor;

import android.content.Context;
import android.util.Log;

import org.xutils.common.Callback;

/**
 * EZ 开放接口请求 (x.http()) 的回调基类。子类覆写需要的方法；
 * 基类只记下回复与错误，其余方法都是空的。
 *
 * @param <T> 回复的类型，通常是 String (JSON 原文)
 */
public class EzResultCallback<T> implements Callback.ProgressCallback<T> {
    private static final String TAG = "EzResultCallback";

    protected Context mContext;

    public EzResultCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(T result) {
        Log.d(TAG, "onSuccess: " + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A null throwable logs an empty message instead of failing, and the throwable is still
        // passed so its stack trace reaches the log.
        Log.e(TAG, "onError: " + (ex == null ? "" : ex.getMessage()), ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
