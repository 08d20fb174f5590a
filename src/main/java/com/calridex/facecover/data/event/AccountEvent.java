package com.calridex.facecover.data.event;

/**
 * Asks HomeActivity to switch tab: 1 feed, 2 find, 3 messages, 4 me.
 */
public class AccountEvent {
    public int tab;

    public AccountEvent(int tab) {
        this.tab = tab;
    }
}
