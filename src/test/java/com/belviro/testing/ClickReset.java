package com.belviro.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test: lets ButterKnife's bound clicks through again. Its DebouncingOnClickListener
 * drops clicks until a runnable it posts sets a static flag back; a test that ends before the main
 * looper runs it would otherwise leave the clicks of every later test in the sandbox without effect.
 * Registered in META-INF/services.
 */
public class ClickReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener",
                    true, Thread.currentThread().getContextClassLoader()).getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
