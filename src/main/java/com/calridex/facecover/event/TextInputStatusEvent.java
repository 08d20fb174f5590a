/*
 * Carries one boolean, inputActive, set by the constructor.
 */
package com.calridex.facecover.event;

public class TextInputStatusEvent {

    public boolean inputActive;

    public TextInputStatusEvent(boolean inputActive) {
        this.inputActive = inputActive;
    }
}
