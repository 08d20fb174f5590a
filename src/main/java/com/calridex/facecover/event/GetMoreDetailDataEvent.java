/*
 * Carries a single page number in a public field.
 */
package com.calridex.facecover.event;

public class GetMoreDetailDataEvent {
    public int page;

    public GetMoreDetailDataEvent(int page) {
        this.page = page;
    }
}
