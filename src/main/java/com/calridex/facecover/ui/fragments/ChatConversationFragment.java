/*
 * Extends the EaseUI conversation list with a no-history view, a tap that opens a chat, and a
 * long-press menu that deletes a conversation. setUpView calls super first and then registers
 * conversationListView for context menus and sets its click listener. onCreateContextMenu and
 * onContextItemSelected then handle the delete menu, removing the conversation through EMClient
 * and calling refresh() so the list redraws.
 */
package com.calridex.facecover.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.chat.ChatActivity;
import com.calridex.facecover.util.ChatHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class ChatConversationFragment extends EaseConversationListFragment {

    /**
     * The arguments Bundle is empty; nothing in this class reads it.
     */
    public static ChatConversationFragment newInstance() {
        Bundle args = new Bundle();
        ChatConversationFragment fragment = new ChatConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // The no-history layout is inflated without a parent and added to the base class's
        // errorItemContainer after super.initView().
        View errorView = View.inflate(getActivity(), R.layout.view_no_chat_history, null);
        errorItemContainer.addView(errorView);
    }


    @Override
    protected void setUpView() {
        super.setUpView();
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                String username = conversation.getUserName();

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", username);
                // The chat screen gets the conversation's user name as userId and the nick from
                // ChatHelper's user record for that name.
                intent.putExtra("userNick", ChatHelper.getInstance().getEaseUser(getActivity(), username).getNick());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The same delete menu is shown for every long-pressed row.
        getActivity().getMenuInflater().inflate(R.menu.menu_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_message) {
            AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            // The row position from AdapterContextMenuInfo picks the conversation; a null item
            // still returns true, so the event counts as handled.
            EMConversation tobeDeleteCons = conversationListView.getItem(itemInfo.position);
            if (tobeDeleteCons == null) {
                return true;
            }
            // Any exception from deletion is printed, and the list is refreshed either way.
            try {
                // 删除此会话
                EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refresh();

            return true;
        }
        // Any other menu id returns false, so other handlers can process it.
        return false;
    }
}
