/*
 * Shows a chat-style feedback screen built on the feedback library's default conversation: a list
 * of replies above a text box and a send button. onCreate sets up the toolbar, gets the
 * conversation from a FeedbackAgent and binds FeedbackAdapter. The adapter reads the
 * conversation's reply list directly on every call, so the list shows whatever the conversation
 * holds each time it redraws. Sending adds the text as a user reply, syncs, and scrolls to the
 * end. The sync callback refreshes the adapter once user replies are sent, and position 0 always
 * holds a fixed greeting row ahead of the real replies.
 */
package com.calridex.facecover.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义反馈界面
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Created once in onCreate; UpdateInfoTask also calls through this agent.
     */
    private FeedbackAgent feedbackAgent;
    /**
     * Default conversation whose reply list is the adapter's only data source; it must be set
     * before the adapter is bound, since getCount reads it.
     */
    private Conversation conversation;
    private ListView listView;
    private EditText editText;
    private ImageButton sendButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.user_reply);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();

        listView = (ListView) findViewById(R.id.lv_feedback);
        editText = (EditText) findViewById(R.id.umeng_fb_send_content);
        sendButton = (ImageButton) findViewById(R.id.fd_send);
        adapter = new FeedbackAdapter();
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        // Initial sync so stored replies appear when the screen opens; only the user-reply
        // callback refreshes the list.
        syncReplies();
    }

    /**
     * Rejects empty text with a toast. Otherwise it toggles the soft keyboard, clears the box,
     * appends the reply to the conversation and syncs it.
     */
    private void sendReply() {
        String replyContent = editText.getText().toString();
        if (TextUtils.isEmpty(replyContent)) {
            Toast.makeText(this, R.string.reply_no_empty, Toast.LENGTH_SHORT).show();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
            editText.setText(null);
            // The reply is added locally before the sync, so the adapter's count, which reads the
            // list directly, already includes it when scrollToBottom runs.
            conversation.addUserReply(replyContent);
            syncReplies();

            scrollToBottom();
        }
    }

    /**
     * Posted to the list's queue so the selection runs after pending layout; the last row is
     * getCount() - 1, so 3 replies give a count of 4 and select row 3.
     */
    private void scrollToBottom() {
        listView.post(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * Developer replies received here are ignored; only a completed send refreshes the adapter.
     */
    private void syncReplies() {
        conversation.sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> arg0) {
            }

            @Override
            public void onSendUserReply(List<Reply> replyList) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Puts a fixed name under the "name" key of the stored contact map, creating the UserInfo and
     * the map when they are absent, and saves it on a new agent. It then runs UpdateInfoTask,
     * which calls updateUserInfo on the activity's own agent off the main thread.
     */
    private void updateUserInfo() {
        FeedbackAgent agent = new FeedbackAgent(this);
        /* Set your real user name here. */
        String userName = "demoUserName";
        UserInfo info = agent.getUserInfo();
        if (info == null)
            info = new UserInfo();

        Map<String, String> contact = info.getContact();
        if (contact == null)
            contact = new HashMap<String, String>();
        contact.put("name", userName);

        info.setContact(contact);
        agent.setUserInfo(info);
        new UpdateInfoTask().execute();
    }

    /**
     * Row 0 is the fixed greeting and row n (n ≥ 1) is reply n - 1, so getCount is the number of
     * replies plus 1.
     */
    class FeedbackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversation.getReplyList().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Type 0 uses the developer-side layout, for the greeting and for replies typed
         * "dev_reply"; type 1 uses the user-side layout. getViewTypeCount returns 2 to match, so
         * recycled views come back with the right layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                Reply reply = conversation.getReplyList().get(position - 1);
                if (reply.type.equals("dev_reply"))
                    return 0;
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Inflates a layout by view type only when no view is recycled, and caches its two text
         * views in a ViewHolder stored as the tag; recycled views reuse that holder.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder = null;
            if (view == null) {
                switch (getItemViewType(i)) {
                    case 0:
                        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_dev, null);
                        break;

                    case 1:
                        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_user, null);
                        break;
                    default:
                        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_item_dev, null);
                        break;
                }
                holder = new ViewHolder();
                holder.textContent = (TextView) view.findViewById(R.id.umeng_fb_reply_content);
                holder.dateView = (TextView) view.findViewById(R.id.umeng_fb_reply_date);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The greeting row gets an empty date; reply rows show created_at as formatted by
            // Tools.getTimeInterval.
            if (i == 0) {
                holder.textContent.setText(getString(R.string.fb_reply_content_default));
                holder.dateView.setText("");
            } else {
                Reply reply = conversation.getReplyList().get(i - 1);
                holder.textContent.setText(reply.content);

                holder.dateView.setText(Tools.getTimeInterval(reply.created_at, getApplicationContext()));
            }

            // The date shows only on positions 0, 5, 10 and so on, so position 3 hides it.
            // Visibility is set on every bind because recycled views keep their old state.
            if (i % 5 == 0) {
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setVisibility(View.GONE);
            }

            return view;
        }

        class ViewHolder {
            TextView textContent;
            TextView dateView;
        }
    }

    /**
     * Runs the agent's user-info update on a background thread; it returns nothing and has no step
     * after execution.
     */
    private class UpdateInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            feedbackAgent.updateUserInfo();
            return null;
        }
    }
}
