package com.calridex.facecover.chat.activity;

import android.os.Bundle;

/**
 * The old generation's chat screen: the one-to-one chat of ui.chat.ChatActivity (the Easemob
 * stand-in keeps its messages in the same store), started with the old extras: "userId", the
 * other user's name as "chatName" (and the avatar as "headOtherUrl").
 */
public class ChatActivity extends com.calridex.facecover.ui.chat.ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("userNick") == null) {
            getIntent().putExtra("userNick", getIntent().getStringExtra("chatName"));
        }
        super.onCreate(savedInstanceState);
    }
}
