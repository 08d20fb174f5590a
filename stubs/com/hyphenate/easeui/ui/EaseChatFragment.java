// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat with the user named by the {@link EaseConstant#EXTRA_USER_ID} argument: the
 * conversation's messages (sender's name, then text), a text field and a Send button. Shown
 * messages are marked read; the list refreshes when a message from that user arrives.
 */
public class EaseChatFragment extends Fragment {
    /** Hooks the host sets to take part in the chat screen. */
    public interface EaseChatFragmentListener {
        /** Called with each message before it is sent, to add attributes. */
        void onSetMessageAttributes(EMMessage message);

        /**
         * This stub never calls onEnterToChatDetails, onExtendMenuItemClick or
         * onSetCustomChatRowProvider, so a custom chat row provider or extend-menu handler set
         * here has no effect; the real EaseUI fragment calls all three from its title bar, extend
         * menu and row setup.
         */
        void onEnterToChatDetails();

        /** A tap on a sender's name (the avatar of this stand-in). */
        void onAvatarClick(String username);

        /** A tap on a message; return true when handled. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected String toChatUsername;
    protected int chatType = EaseConstant.CHATTYPE_SINGLE;
    protected EaseChatFragmentListener chatFragmentListener;
    /**
     * These are a plain ListView, EditText and Button, unlike the real fragment, which holds an
     * EaseChatMessageList and an EaseChatInputMenu.
     */
    protected ListView messageList;
    protected EditText inputText;
    protected Button sendButton;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EMMessage> shownMessages = new ArrayList<EMMessage>();
    private final MessageAdapter adapter = new MessageAdapter();

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (toChatUsername != null && toChatUsername.equals(message.getFrom())) {
                    refreshOnMainThread();
                    return;
                }
            }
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

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    /**
     * The screen is built in code with only a message list and a text-and-Send bar; the real
     * fragment inflates the kit's layout with a title bar and an input menu that also offers
     * voice, emoticons and extend items, none of which exist in this stub.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
            chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        }
        Context context = inflater.getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        messageList = new ListView(context);
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputText = new EditText(context);
        inputBar.addView(inputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputText.getText().toString();
                if (!TextUtils.isEmpty(content.trim()) && sendTextMessage(content)) {
                    inputText.setText("");
                }
            }
        });
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /** Hides the keyboard and closes the chat screen. */
    public void onBackPressed() {
        if (getActivity() == null) {
            return;
        }
        if (inputText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
        }
        getActivity().finish();
    }

    /** Sends {@code content} to the chat's user and shows it; false (with a toast) when nobody is logged in. */
    protected boolean sendTextMessage(String content) {
        if (TextUtils.isEmpty(EMClient.getInstance().getCurrentUser()) || TextUtils.isEmpty(toChatUsername)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Not connected to the chat server", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
        return true;
    }

    /** Shows the conversation's current messages and marks them read. */
    protected void refresh() {
        if (messageList == null || !isAdded()) {
            return;
        }
        shownMessages.clear();
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            shownMessages.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        if (!shownMessages.isEmpty()) {
            messageList.setSelection(shownMessages.size() - 1);
        }
    }

    private void refreshOnMainThread() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private static String displayName(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        String nick = user == null ? null : user.getNick();
        return TextUtils.isEmpty(nick) ? String.valueOf(username) : nick;
    }

    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownMessages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return shownMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            boolean mine = message.getFrom() != null && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
            row.setGravity(mine ? Gravity.END : Gravity.START);
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);

            TextView name = new TextView(context);
            name.setText(displayName(message.getFrom()) + ": ");
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onAvatarClick(message.getFrom());
                    }
                }
            });
            TextView text = new TextView(context);
            text.setText(EaseCommonUtils.getMessageDigest(message, context));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onMessageBubbleClick(message);
                    }
                }
            });
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onMessageBubbleLongClick(message);
                    }
                    return true;
                }
            });
            row.addView(name);
            row.addView(text);
            return row;
        }
    }
}
