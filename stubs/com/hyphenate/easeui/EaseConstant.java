// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui;

/** Argument keys and values read by the chat fragment. */
public class EaseConstant {
    /** Fragment argument: the name of the user to chat with (a String). */
    public static final String EXTRA_USER_ID = "userId";
    /** Fragment argument: the kind of chat (an int), {@link #CHATTYPE_SINGLE} for a one-to-one chat. */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final int CHATTYPE_SINGLE = 1;

    private EaseConstant() {
    }
}
