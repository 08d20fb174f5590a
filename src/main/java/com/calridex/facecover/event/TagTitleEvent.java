/*
 * Carries one title string in a public field.
 */
package com.calridex.facecover.event;

public class TagTitleEvent {
    public String title;

    public TagTitleEvent(String title) {
        this.title = title;
    }
}
