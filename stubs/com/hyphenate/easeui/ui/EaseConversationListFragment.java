// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The current user's conversations that hold messages, newest first. {@link #initView()} builds
 * the views and {@link #setUpView()} fills them (subclasses extend both, calling super first).
 * {@link #errorItemContainer} is shown while no user is logged in to the chat server. The list
 * refreshes on resume, when shown again and when a message arrives.
 */
public class EaseConversationListFragment extends Fragment {
    protected EaseConversationList conversationListView;
    protected FrameLayout errorItemContainer;
    protected final List<EMConversation> conversationList = new ArrayList<EMConversation>();

    private LinearLayout root;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only an empty vertical layout is built here, whereas EaseUI inflates its
        // conversation-list layout, which also holds a search box.
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    /** Builds {@link #errorItemContainer} and {@link #conversationListView}. */
    protected void initView() {
        errorItemContainer = new FrameLayout(root.getContext());
        root.addView(errorItemContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        conversationListView = new EaseConversationList(root.getContext());
        root.addView(conversationListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Loads the conversations into the list. */
    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        updateErrorItem();
    }

    /** Reloads the conversations. */
    public void refresh() {
        if (conversationListView == null || !isAdded()) {
            return;
        }
        // The reload runs at once on the calling thread, whereas EaseUI's refresh sends a handler
        // message and reloads later on the main thread.
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.refresh();
        updateErrorItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void updateErrorItem() {
        if (errorItemContainer != null) {
            // Visibility follows whether a current user name is set and is checked on each
            // refresh, whereas EaseUI reacts to connection-listener events and leaves showing the
            // error item to subclass hooks.
            boolean connected = !TextUtils.isEmpty(EMClient.getInstance().getCurrentUser());
            errorItemContainer.setVisibility(connected ? View.GONE : View.VISIBLE);
        }
    }

    private static List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }
}
