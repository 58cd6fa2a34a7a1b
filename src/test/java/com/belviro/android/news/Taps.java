package com.belviro.android.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Taps on views bound with ButterKnife's @OnClick. Its DebouncingOnClickListener drops every click
 * until a posted runnable sets a static flag again; a test that ends before the main looper runs
 * that runnable would leave later clicks (in any test of the same sandbox) without effect.
 */
public final class Taps {

    private Taps() {
    }

    public static void tap(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue("view has no click listener", view.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
