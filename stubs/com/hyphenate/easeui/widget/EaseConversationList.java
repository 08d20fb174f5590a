// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/** A list of conversations: each row shows the other user's name, the unread count and the last message. */
public class EaseConversationList extends ListView {
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows {@code conversationList}; the list is kept, so {@link #refresh()} shows its later content. */
    public void init(List<EMConversation> conversationList) {
        this.conversations = conversationList == null ? new ArrayList<EMConversation>() : conversationList;
        setAdapter(adapter);
    }

    /** The conversation at {@code position}, or null when there is none. */
    public EMConversation getItem(int position) {
        return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private static String displayName(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        String nick = user == null ? null : user.getNick();
        return TextUtils.isEmpty(nick) ? String.valueOf(username) : nick;
    }

    private final class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call, ignoring convertView, with only the name, the
            // unread count in parentheses and the digest, whereas EaseUI's rows also show an
            // avatar and the message time.
            EMConversation conversation = getItem(position);
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);

            TextView name = new TextView(context);
            int unread = conversation.getUnreadMsgCount();
            name.setText(displayName(conversation.conversationId()) + (unread > 0 ? " (" + unread + ")" : ""));
            name.setTypeface(Typeface.DEFAULT_BOLD);
            TextView last = new TextView(context);
            EMMessage lastMessage = conversation.getLastMessage();
            last.setText(lastMessage == null ? "" : EaseCommonUtils.getMessageDigest(lastMessage, context));
            last.setSingleLine(true);
            last.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(name);
            row.addView(last);
            return row;
        }
    }
}
