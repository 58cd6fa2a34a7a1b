/*
 * Wraps the default EventBus in one eagerly made singleton. register and unRegister check
 * isRegistered first, so a second call for the same subscriber does nothing. post hands events
 * straight to the default bus.
 */
package com.belviro.android.common.util;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus registration that tolerates a second register or unregister.
 */
public class EventBusUtils {

    private static final EventBusUtils INSTANCE = new EventBusUtils();

    private EventBusUtils() {
    }

    public static EventBusUtils getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
