package com.belviro.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test: lets EventBus deliver main-thread events again. Its main-thread poster posts one
 * message to the main looper and stays "active" until that message runs; a test that ends before
 * the looper runs it (the looper is emptied between tests) would otherwise leave every later
 * ThreadMode.MAIN event posted from a background thread undelivered. Registered in META-INF/services.
 */
public class EventBusReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> type = Class.forName("org.greenrobot.eventbus.EventBus", true,
                    Thread.currentThread().getContextClassLoader());
            Field instance = type.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            // not made here: made this early, EventBus would find no main looper and post nothing
            Object bus = instance.get(null);
            Object poster = bus == null ? null : field(bus, "mainThreadPoster");
            if (poster == null) {
                return;
            }
            Object queue = field(poster, "queue");
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            synchronized (poster) {
                while (poll.invoke(queue) != null) {
                    // its test is over
                }
                Field active = poster.getClass().getDeclaredField("handlerActive");
                active.setAccessible(true);
                active.setBoolean(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
