package com.belviro.testing;

import static org.robolectric.Shadows.shadowOf;


import java.util.concurrent.Callable;

/** Runs the main looper (and lets background threads work) until a condition holds. */
public final class Looper {

    private Looper() {
    }

    /** Idles the main looper until {@code condition} is true, for up to {@code timeoutMs} of real time. */
    public static void runUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached within " + timeoutMs + " ms");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets {@code ms} of simulated time pass on the main looper (delayed posts run). */
    public static void advance(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

}
