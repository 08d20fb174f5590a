/*
 * Mutable record of a name, a position and a state; the constructor stores the state without
 * checking it against the three state constants.
 */
package com.calridex.facecover.data.event;

public class TaskRecord {
    public static final int STATE_NEW = 22;
    public static final int STATE_ACTIVE = 23;
    public static final int STATE_CLOSED = 24;

    public TaskRecord(String name, int position, int state) {
        this.name = name;
        this.position = position;
        this.state = state;
    }

    public int state;
    public int position;
    public String name;
}
