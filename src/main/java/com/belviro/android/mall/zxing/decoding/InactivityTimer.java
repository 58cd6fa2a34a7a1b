/*
 * Closes the scanning activity after five minutes with no activity, so the camera is not left
 * running. Construction starts the countdown at once. Each onActivity call cancels the pending
 * task and schedules a new one on a single daemon thread. shutdown cancels the task and stops that
 * thread, and after that onActivity schedules nothing.
 */
package com.belviro.android.mall.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码界面一段时间(5 分钟)没有扫到内容时关闭界面，以免相机一直开着耗电。
 */
public final class InactivityTimer {
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    /**
     * A daemon thread does not keep the JVM from exiting, so a pending countdown cannot hold the
     * process open.
     */
    private final ScheduledExecutorService inactivityTimer =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * 有了扫码结果或用户操作时重新计时。
     */
    public void onActivity() {
        cancel();
        // After shutdown the executor would reject a new task with RejectedExecutionException, so
        // this check turns later calls into no-ops.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // Passing true interrupts the task if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }
}
