/*
 * Registers and unregisters objects on the default EventBus, checking first whether each is
 * already registered. A repeat register or unregister call is skipped instead of reaching EventBus
 * twice. Each change that is applied is logged through DebugLog.
 */
package com.calridex.facecover.util;

import com.calridex.facecover.common.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    private static final String TAG = "EventBusWrapper";

    public EventBusHelper() {
    }

    public static void register(Object subscriber) {
        // Calling register twice for the same object registers it only once.
        if (!isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
            DebugLog.debug("EventBusWrapper", "EventBus has register " + subscriber.toString());
        }

    }

    public static void unregister(Object subscriber) {
        if (isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
            DebugLog.debug("EventBusWrapper", "EventBus has unregister " + subscriber.toString());
        }

    }

    private static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
