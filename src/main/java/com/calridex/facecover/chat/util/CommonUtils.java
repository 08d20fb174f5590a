package com.calridex.facecover.chat.util;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

/** Chat helpers. */
public class CommonUtils {
    private CommonUtils() {
    }

    /** A one-line preview of the message for notifications: a text message's text; empty for other kinds. */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        MessageBody body = message.getBody();
        if (message.getType() == EMMessage.Type.TXT && body instanceof TextMessageBody) {
            return ((TextMessageBody) body).getMessage();
        }
        return "";
    }
}
