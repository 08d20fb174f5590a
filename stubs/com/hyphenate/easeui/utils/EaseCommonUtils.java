// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

/** Helpers shared by the UI kit. */
public class EaseCommonUtils {
    private EaseCommonUtils() {
    }

    /** A short text for the message, as shown in lists and notifications: a text message's text. */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        EMMessageBody body = message.getBody();
        if (message.getType() == EMMessage.Type.TXT && body instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) body).getMessage();
        }
        return "";
    }
}
