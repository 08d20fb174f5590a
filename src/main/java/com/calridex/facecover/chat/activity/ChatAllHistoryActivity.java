package com.calridex.facecover.chat.activity;

import com.calridex.facecover.ui.activities.ConversationListActivity;

/**
 * The old generation's list of chat conversations: the conversation list of
 * ui.activities.ConversationListActivity, which opens a chat on a tap.
 */
public class ChatAllHistoryActivity extends ConversationListActivity {
}
