package com.calridex.facecover.common;

/**
 * Log of events of the media screens (playback progress, chosen areas). It writes through
 * DebugLog, so nothing is written while debug logging is off.
 */
public final class EventLogger {

    private EventLogger() {
    }

    public static void log(String tag, String message) {
        DebugLog.debug(tag, message);
    }
}
