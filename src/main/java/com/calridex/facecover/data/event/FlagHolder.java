/*
 * Mutable holder for one public boolean, which is set by the constructor.
 */
package com.calridex.facecover.data.event;

public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
