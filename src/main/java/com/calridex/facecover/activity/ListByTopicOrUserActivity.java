/*
 * Hosts either the topic list or the user list fragment, chosen by the "activity" string extra.
 * The "topic" and "user" modes set up the toolbar through Tools. The "register" mode titles the
 * toolbar directly and shows a skip button that closes the screen. While resumed, the activity
 * listens on EventBus and changes skip to complete when a first-enter event arrives.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.event.UserFirstEnterEvent;
import com.calridex.facecover.fragment.TabFindTopicFragment;
import com.calridex.facecover.fragment.TabUserFragment;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;

import de.greenrobot.event.EventBus;

public class ListByTopicOrUserActivity extends BaseActivity {
    private TabFindTopicFragment topicFragment;
    private TabUserFragment userFragment;
    private FragmentManager fragmentManager;
    private TextView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_list_by_topic_user);
        // Both fragments are created on every onCreate even though at most one is added.
        topicFragment = new TabFindTopicFragment();
        userFragment = new TabUserFragment();
        fragmentManager = getSupportFragmentManager();
        String activity = getIntent().getStringExtra("activity");
        Fragment content = null;
        // A missing or empty extra falls back to the topic fragment without toolbar setup.
        if (TextUtils.isEmpty(activity)) {
            content = topicFragment;
        } else if (activity.equals("topic")) {
            Tools.initToolbar(this, R.string.fragment_find_tab_topic, true);
            content = topicFragment;
        } else if (activity.equals("user")) {
            Tools.initToolbar(this, R.string.fragment_find_tab_user, true);
            content = userFragment;
        } else if (activity.equals("register")) {
            // Register mode titles the toolbar directly and only here assigns rightButton, which
            // onEvent reads.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.fragment_find_tab_user);
            rightButton = (TextView) findViewById(R.id.btnRight);
            rightButton.setText(R.string.skip);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            content = userFragment;
        }
        // After recreation the FragmentManager restores the previously added fragment itself, so
        // adding again would stack a second copy; an unrecognised extra leaves content null and
        // nothing is added.
        if (savedInstanceState == null && content != null) fragmentManager.beginTransaction().add(R.id.layoutListTopicUser, content).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits event delivery to while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Comparing against the skip text makes the switch to complete happen at most once.
     */
    public void onEvent(UserFirstEnterEvent event){
        if(event.firstEnter && rightButton.getText().equals(getString(R.string.skip))){
            rightButton.setText(R.string.complete);
        }
    }
}
