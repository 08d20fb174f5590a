/*
 * Lists the chat conversations that have at least one message, newest first, and reloads them
 * whenever the fragment resumes or the chat SDK broadcasts a new message. Each reload runs
 * loadConversationsWithRecentChat on a worker thread. That method pairs each conversation with
 * user details from ParseJson.getChatAllHistoryUser, sorts the result, and passes the list to the
 * handler callback, which updates the views. A tap opens ChatActivity, as a group chat when the
 * conversation name matches a joined group id and as a one-to-one chat otherwise; a long press
 * offers deletion. The fragment sets Tools.chatAllHistoryFragment to itself on resume and back to
 * null on destroy.
 */
package com.calridex.facecover.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.chat.activity.ChatActivity;
import com.calridex.facecover.chat.adapter.ChatAllHistoryAdapter;
import com.calridex.facecover.chat.db.InviteMessgeDao;
import com.calridex.facecover.chat.entity.ChatAllHistoryEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

/**
 * 所有用户的聊天记录
 *
 */
public class ChatAllHistoryFragment extends Fragment {
    private ListView listView;
    private List<ChatAllHistoryEntity> conversationList;
    private NewMessageBroadcastReceiver msgReceiver;
    private ChatAllHistoryAdapter adapter;
    /**
     * Stays true until a non-empty result builds the adapter; an empty first result leaves it
     * true, so the next result is again assigned rather than copied in.
     */
    private boolean isFirst = true;
    private ProgressBar progressBar;
    private ImageView ivNoChat;
    private InputMethodManager inputMethodManager;
    private CustomListDialog dialog;
    /**
     * Filled in initView and read again on each tap, so a tap is matched against the groups known
     * at that moment.
     */
    private List<EMGroup> groups;
    private boolean hidden;
    /**
     * Runs on the looper of the thread that created the fragment, so the list built on the worker
     * thread reaches the views only here. The adapter is built once, on the first non-empty
     * result. Later results reuse it because this callback refills the same list the adapter holds.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
            if (isFirst) {
                conversationList = (List<ChatAllHistoryEntity>) msg.obj;
            } else {
                conversationList.clear();
                conversationList.addAll((List<ChatAllHistoryEntity>) msg.obj);
            }
            if (conversationList != null && conversationList.size() > 0) {
                ivNoChat.setVisibility(View.GONE);
                if (isFirst) {
                    isFirst = false;
                    adapter = new ChatAllHistoryAdapter(getActivity(), 1,
                            conversationList, ((CustomApplication) getActivity()
                            .getApplication()).getmQueue());
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // With no conversations the placeholder image shows; an adapter that already
                // exists is notified, so rows that were removed disappear.
                ivNoChat.setVisibility(View.VISIBLE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here because the plain Handler does not override it.
            return false;
        }
    };
    private Handler handler = new Handler(callback);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView calls getView(), which is only available after onCreateView has returned, so
        // the setup happens here.
        Tools.initTItle(getView(), R.string.chat);
        initView(savedInstanceState);
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        // Priority 5 places this receiver among other receivers of the same ordered broadcast;
        // receivers with higher priorities get it first.
        intentFilter.setPriority(5);
        // Registered through the activity, so onDestroy unregisters through getActivity() as well.
        getActivity().registerReceiver(msgReceiver, intentFilter);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment_conversation_history,
                container, false);
    }

    private void initView(Bundle savedInstanceState) {
        // When the saved state has isConflict set, the method returns before it finds any view,
        // loads any chat or attaches any listener.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false))
            return;
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        ivNoChat = (ImageView) getView().findViewById(R.id.ivNoChat);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        listView = (ListView) getView().findViewById(R.id.list);
        getAllChat();
        groups = EMGroupManager.getInstance().getAllGroups();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                EMConversation con = ((ChatAllHistoryEntity) adapter.getItem(position))
                        .getConversation();
                final String username = con.getUserName();
                // Compares the conversation name with the logged-in user's name, so a conversation
                // with oneself only shows a toast.
                if (username.equals(CustomApplication.getInstance().getUserName()))
                    Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
                else {
                    // 进入聊天页面
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatName", ((ChatAllHistoryEntity) adapter.getItem(position)).getNick());
                    intent.putExtra("headOtherUrl", ((ChatAllHistoryEntity) adapter.getItem(position)).getAvatar());
                    EMContact iGroup = null;
                    // Each conversation whose name equals a group id is treated as a group chat,
                    // with chatType 2 and groupId; otherwise only userId is sent and chatType is
                    // left unset.
                    groups = EMGroupManager.getInstance().getAllGroups();
                    // 可以单聊和群聊，设置相应的chatType,便于区分
                    for (EMGroup g : groups) {
                        if (g.getGroupId().equals(username)) {
                            iGroup = g;
                            break;
                        }
                    }
                    // iGroup is only ever assigned an EMGroup, so this test passes exactly when
                    // the loop found a match.
                    if (iGroup != null && iGroup instanceof EMGroup) {
                        intent.putExtra("chatType", 2);
                        intent.putExtra("groupId", ((EMGroup) iGroup).getGroupId());
                    } else {
                        intent.putExtra("userId", username);
                    }
                    startActivity(intent);
                }
            }

        });
        registerForContextMenu(listView);

        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // A new dialog is built on each long press; it has one entry, delete, so the
                // clicked row index positionClick is never checked.
                dialog = new CustomListDialog(getActivity(),
                        R.style.Theme_dialog);
                dialog.setData(new String[]{getString(R.string.delete)});
                dialog.setType(0);
                dialog.setOnItemClickListener(new CustomListDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int positionClick, long id, int type) {
                        System.out.println(position);
                        // Uses the long-pressed position captured by the outer listener, not
                        // positionClick, which is the row chosen in the dialog.
                        ChatAllHistoryEntity tobeDeleteEntity = (ChatAllHistoryEntity) adapter.getItem(position);
                        EMConversation tobeDeleteCons = tobeDeleteEntity.getConversation();
                        // 删除此会话
                        EMChatManager.getInstance().deleteConversation(
                                tobeDeleteCons.getUserName(),
                                tobeDeleteCons.isGroup());

                        //删除记录
                        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
                        // After the SDK conversation is deleted, the stored invite records for the
                        // same user name are removed, and then the row is removed from the
                        // adapter.
                        inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
                        adapter.remove(tobeDeleteEntity);
                        adapter.notifyDataSetChanged();
                        // When the last row is removed, the empty-state image shows, just as it
                        // does after an empty load; the launcher's unread label is then recounted.
                        if (adapter.getCount() <= 0) {
                            ivNoChat.setVisibility(View.VISIBLE);
                        }
                        // 更新消息未读数
                        if (Tools.launcherActivity != null)
                            Tools.launcherActivity.updateUnreadLabel();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    void hideSoftKeyboard() {
        // Does nothing when the window's soft input mode is already hidden, and needs a focused
        // view to get a window token; with no focused view, nothing is hidden.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // Called from onResume and from the new-message receiver; each call starts its own worker
        // thread.
        getAllChat();

    }

    /**
     * 获得所有聊天记录
     */
    public void getAllChat() {
        // Each call loads on a new thread and posts message 0 with the result when done. The
        // callback assigns it while isFirst holds, otherwise it clears and refills the existing
        // list, so the adapter keeps its reference.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // obtainMessage binds the message to handler, so sendToTarget queues it on the
                // handler's looper and the worker thread never touches views.
                handler.obtainMessage(0, loadConversationsWithRecentChat()).sendToTarget();

            }
        }).start();
    }

    /**
     * 获取所有会话
     *
     * @return 按最后一条消息时间排序的会话
     */
    private List<ChatAllHistoryEntity> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager
                .getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<EMConversation> list = new ArrayList<EMConversation>();
        // The user names of the kept conversations are collected into one JSON array, so their
        // details are fetched with a single call to ParseJson.getChatAllHistoryUser.
        JSONArray jsonArray = new JSONArray();
        for (EMConversation conversation : conversations.values()) {
            // Conversations with no messages are dropped, so every conversation that reaches the
            // sort has a last message to compare.
            if (conversation.getAllMessages().size() != 0) {
                list.add(conversation);
                jsonArray.put(conversation.getUserName());
            }
        }
        HashMap<String, ChatAllHistoryEntity> hash = ParseJson.getChatAllHistoryUser(jsonArray);
        List<ChatAllHistoryEntity> chatAllHistoryEntities = new ArrayList<ChatAllHistoryEntity>();
        // list is built just above, so only a null map from the lookup makes this return an empty
        // list.
        if (hash == null || list == null)
            return chatAllHistoryEntities;
        for (EMConversation conversation : list) {
            // Each kept conversation's name is looked up in the map, and the entity found gets
            // that conversation attached for the sort and the click handlers.
            ChatAllHistoryEntity chatAllHistoryEntity = hash.get(conversation.getUserName());
            chatAllHistoryEntity.setConversation(conversation);
            chatAllHistoryEntities.add(chatAllHistoryEntity);
        }
        sortConversationByLastChatTime(chatAllHistoryEntities);

        // 并按最后一条消息的时间排序
        return chatAllHistoryEntities;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(
            List<ChatAllHistoryEntity> conversationList) {
        Collections.sort(conversationList,
                new Comparator<ChatAllHistoryEntity>() {

                    @Override
                    public int compare(final ChatAllHistoryEntity con1,
                                       final ChatAllHistoryEntity con2) {

                        // Sorts in descending order of last message time: when con2's message is
                        // later, the method returns 1, which puts con1 after con2. For times 100
                        // and 200, the 200 entry comes first. Equal times return 0, so the stable
                        // sort keeps such entries in their loaded order.
                        EMMessage con2LastMessage = con2.getConversation()
                                .getLastMessage();
                        EMMessage con1LastMessage = con1.getConversation()
                                .getLastMessage();
                        if (con2LastMessage.getMsgTime() == con1LastMessage
                                .getMsgTime()) {
                            return 0;
                        } else if (con2LastMessage.getMsgTime() > con1LastMessage
                                .getMsgTime()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the reload, so the static reference points at this fragment while the reload
        // runs.
        Tools.chatAllHistoryFragment = this;
        refresh();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // msgReceiver is null only if onActivityCreated never ran; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        if (msgReceiver != null)
            getActivity().unregisterReceiver(msgReceiver);
        // Cleared so the static field does not keep a destroyed fragment reachable.
        Tools.chatAllHistoryFragment = null;
    }

    /**
     * 消息监听
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is not aborted, so lower-priority receivers still get it; refresh
            // reads every conversation again from the SDK rather than using the intent.
            refresh();

        }
    }

}
