// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Receives the messages that arrive for the current user. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageReadAckReceived(List<EMMessage> messages);

    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
