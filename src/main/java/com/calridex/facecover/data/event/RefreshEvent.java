package com.calridex.facecover.data.event;

/**
 * Unread message count to show: type 1 purchases, 2 notifications, 3 both together.
 */
public class RefreshEvent {
    public int type;
    public int count;

    public RefreshEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
