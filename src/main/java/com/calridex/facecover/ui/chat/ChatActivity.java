/*
 * Hosts an EaseChatFragment for a chat with the user named by the "userId" and "userNick" intent
 * extras. The nickname becomes the toolbar title, and the id goes into the fragment's arguments.
 * The static instance points at the live activity from onCreate until that same activity is
 * destroyed. A new intent for a different user finishes this screen and starts a fresh one, and
 * back presses go to the fragment.
 */
package com.calridex.facecover.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class ChatActivity extends BaseActivity2 {
    /**
     * Cleared in onDestroy only while it still points at this activity, so a newer instance set
     * before the old one is destroyed keeps its reference.
     */
    public static ChatActivity instance = null;
    private EaseChatFragment chatFragment;
    private String userId;
    private String userNick;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected CharSequence getTitleText(){
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        userId = getIntent().getStringExtra("userId");
        userNick = getIntent().getStringExtra("userNick");
        toolbar.setTitle(userNick);
        chatFragment = new EaseChatFragment();
        Bundle args = new Bundle();
        args.putInt("chatType" , 1);
        args.putString("userId" , userId);
        chatFragment.setArguments(args);
        chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentListener() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {

            }

            @Override
            public void onEnterToChatDetails() {

            }

            // A tap on an avatar opens that user's personal page.
            @Override
            public void onAvatarClick(String username) {
                StatusNavigator.openPersonalPage(ChatActivity.this , username);
            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
        // replace swaps out any fragment already in chat_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_container , chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newUserId = intent.getStringExtra("userId");
        // Requires the userId extra from the first intent to be non-null. Another user's id
        // finishes this activity and starts a new one with the new intent, so the fragment is
        // built again for that user.
        if(userId.equals(newUserId)){
            super.onNewIntent(intent);
        }else{
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed only to the fragment, and the activity's default back handling is not
        // called here.
        chatFragment.onBackPressed();
    }
}
