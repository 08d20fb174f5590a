/*
 * Hub for the user's social lists: the friend, follow and fans rows open AttentionActivity with
 * FansOrFollow set to 2, 1 and 0. The find-friend row logs an invite event to both analytics
 * agents and opens FindFriendActivity. The fans badge mirrors Tools.userEntity's fan notification
 * count and is refreshed on every resume, so it reflects changes made while other screens were in
 * front.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 联系人
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout friendButton, followButton, fansButton, findFriendButton;
    private TextView fansCountView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_contacts);
        Tools.initToolbar(this, R.string.my_friend, true);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, not in onCreate, updates the badge each time the user comes back from a
        // list.
        updateFansCount();
    }

    private void initViews() {
        friendButton = (RelativeLayout) findViewById(R.id.btnFriend);
        followButton = (RelativeLayout) findViewById(R.id.btnFollow);
        fansButton = (RelativeLayout) findViewById(R.id.btnFans);
        findFriendButton = (RelativeLayout) findViewById(R.id.btnFindFriend);

        friendButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        fansButton.setOnClickListener(this);
        findFriendButton.setOnClickListener(this);

        fansCountView = (TextView) findViewById(R.id.tvFansCount);

    }

    private void updateFansCount() {
        // A count of zero hides the badge entirely instead of showing 0.
        if (Tools.userEntity.getFanNotificationCount() == 0) {
            fansCountView.setVisibility(View.GONE);
        } else {
            fansCountView.setVisibility(View.VISIBLE);
            // The count is joined to a string because TextView.setText(int) would treat a bare int
            // as a string resource id.
            fansCountView.setText(""+Tools.userEntity.getFanNotificationCount());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFriend:
                startActivity(new Intent().setClass(ContactsActivity.this, AttentionActivity.class)
                        .putExtra("FansOrFollow", 2));
                break;
            case R.id.btnFollow:
                startActivity(new Intent().setClass(ContactsActivity.this, AttentionActivity.class)
                        .putExtra("FansOrFollow", 1));
                break;
            case R.id.btnFans:
                // hasUnread is read from the badge before the next line hides it, so
                // AttentionActivity learns whether unread fans were being shown.
                startActivity(new Intent().setClass(ContactsActivity.this, AttentionActivity.class)
                        .putExtra("FansOrFollow", 0).putExtra("type", 6).putExtra("hasUnread", (fansCountView.getVisibility() == View.VISIBLE) ? true : false));

                fansCountView.setVisibility(View.GONE);     // 点击查看后，将提示信息隐藏
                // Only the local count is cleared, so the badge stays hidden until userEntity is
                // updated again.
                Tools.userEntity.setFanNotificationCount(0);
                break;
            case R.id.btnFindFriend:
                MobclickAgent.onEvent(this, "invite");// 邀请
                TCAgent.onEvent(this, "invite");
                startActivity(new Intent().setClass(ContactsActivity.this, FindFriendActivity.class));
                break;
            default:
                break;
        }
    }
}
