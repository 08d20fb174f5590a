/*
 * Carries one boolean, firstEnter, in a public field.
 */
package com.calridex.facecover.event;

public class UserFirstEnterEvent {
    public boolean firstEnter;

    public UserFirstEnterEvent(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }
}
