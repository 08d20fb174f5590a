// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate.chat;

/** Settings handed to the chat SDK when it is initialised. */
public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean requireAck = false;
    private int numberOfMessagesLoaded = 20;

    public EMOptions() {
    }

    /** Whether friend invitations are accepted without asking the user. */
    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    /** Whether read acknowledgements are required for messages. */
    public void setRequireAck(boolean value) {
        this.requireAck = value;
    }

    /** How many messages of each conversation are loaded into memory at start. */
    public void setNumberOfMessagesLoaded(int count) {
        this.numberOfMessagesLoaded = count;
    }
}
