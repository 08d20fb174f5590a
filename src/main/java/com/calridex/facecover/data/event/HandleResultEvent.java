package com.calridex.facecover.data.event;

/**
 * Posted by HandleRequestFragment after each approve or refuse of an uncover request: whether the
 * server took it.
 */
public class HandleResultEvent {
    public boolean success;

    public HandleResultEvent(boolean success) {
        this.success = success;
    }
}
