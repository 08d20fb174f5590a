/*
 * Screen that shows the chat conversation list by placing ChatConversationFragment into its layout
 * container. BaseActivity2 takes the layout and the title from the two overrides, and start opens
 * the screen from any Context.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.fragments.ChatConversationFragment;

public class ConversationListActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_conversation_list);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ConversationListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The fragment is placed after super.onCreate, once BaseActivity2 has set the layout that
     * holds the fragment_conversation_layout container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_conversation_layout, ChatConversationFragment.newInstance())
                .commit();
    }
}
