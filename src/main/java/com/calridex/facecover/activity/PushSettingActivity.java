/*
 * Edits six push-notification settings. Each setting is shown as both a SlideSwitch and a
 * SwitchCompat, and a change passes the setting's type code and an open or close state to
 * ParseJson.setPushSetting along with the Volley request queue. loadSettings fetches the stored
 * settings with ParseJson.getPushSetting on a worker thread. When it gets a PushEntity, it posts
 * message 1 to a main-thread Handler, which copies each flag to both controls of its setting. The
 * listeners are attached in initSwitches before loadSettings starts.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.android.volley.RequestQueue;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.PushEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.SlideSwitch;

public class PushSettingActivity extends BaseActivity {

    /**
     * Volley queue taken from CustomApplication and passed to every setPushSetting call.
     */
    private RequestQueue requestQueue;
    /**
     * Written by the loader thread. The callback reads it only after a non-null result was posted.
     */
    private PushEntity pushEntity;
    /**
     * Each setting has a SlideSwitch and a SwitchCompat. Both carry the same listener logic, and
     * both are set from pushEntity.
     */
    private SlideSwitch uncoverSlide;
    private SwitchCompat uncoverSwitch;
    private SlideSwitch agreeSlide;
    private SwitchCompat agreeSwitch;
    private SlideSwitch likeSlide;
    private SwitchCompat likeSwitch;
    private SlideSwitch commentSlide;
    private SwitchCompat commentSwitch;
    private SlideSwitch atMeSlide;
    private SwitchCompat atMeSwitch;
    private SlideSwitch followMeSlide;
    private SwitchCompat followMeSwitch;

    /**
     * Type codes, one per setting. TYPE_LIKE, TYPE_COMMENT and TYPE_AT_ME (3, 4, 7) have the same
     * values as the type extras MyNotificationActivity passes to NotificationActivity.
     */
    private static final int TYPE_UNCOVER_REQUEST = 1;
    private static final int TYPE_AGREE = 2;
    private static final int TYPE_LIKE = 3;
    private static final int TYPE_COMMENT = 4;
    private static final int TYPE_FOLLOW = 6;
    private static final int TYPE_AT_ME = 7;
    /**
     * Sent with the type code: STATE_OPEN when a control turns on, STATE_CLOSE when it turns off.
     */
    private static final int STATE_OPEN = 1;
    private static final int STATE_CLOSE = 0;
    private static final int VALUE_ON = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_push_setting);
        requestQueue = ((CustomApplication) getApplication()).getmQueue();
        Tools.initToolbar(this, R.string.push_setting, true);
        // The listeners are attached before loadSettings, so they are already in place when the
        // handler later applies the loaded values.
        initSwitches();
        loadSettings();
    }

    private void initSwitches() {
        // Every setting is wired the same way: open() or isChecked sends STATE_OPEN and close() or
        // unchecked sends STATE_CLOSE, each with that setting's single type code.
        uncoverSlide = (SlideSwitch)findViewById(R.id.switchPushUncoverRequest);
        uncoverSlide.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_UNCOVER_REQUEST);
            }
            @Override
            public void close() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_UNCOVER_REQUEST);
            }
        });
        // Example: unchecking this switch calls setPushSetting(this, requestQueue, 0, 1), that is,
        // STATE_CLOSE for TYPE_UNCOVER_REQUEST.
        uncoverSwitch = (SwitchCompat)findViewById(R.id.scPushUncoverRequest);
        uncoverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_UNCOVER_REQUEST);
                } else {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_UNCOVER_REQUEST);
                }
            }
        });
        // Agree setting, TYPE_AGREE (2), filled from pushEntity.isAgree().
        agreeSlide = (SlideSwitch)findViewById(R.id.switchPushAgree);
        agreeSlide.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_AGREE);
            }
            @Override
            public void close() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_AGREE);
            }
        });
        agreeSwitch = (SwitchCompat)findViewById(R.id.scPushAgree);
        agreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_AGREE);
                } else {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_AGREE);
                }
            }
        });
        // Like setting, TYPE_LIKE (3), filled from pushEntity.isLike().
        likeSlide = (SlideSwitch)findViewById(R.id.switchPushLike);
        likeSlide.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_LIKE);
            }
            @Override
            public void close() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_LIKE);
            }
        });
        likeSwitch = (SwitchCompat)findViewById(R.id.scPushLike);
        likeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_LIKE);
                } else {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_LIKE);
                }
            }
        });
        // Comment setting, TYPE_COMMENT (4), filled from pushEntity.isComment().
        commentSlide = (SlideSwitch)findViewById(R.id.switchPushComment);
        commentSlide.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_COMMENT);
            }
            @Override
            public void close() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_COMMENT);
            }
        });
        commentSwitch = (SwitchCompat)findViewById(R.id.scPushComment);
        commentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_COMMENT);
                } else {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_COMMENT);
                }
            }
        });
        // At-me setting, TYPE_AT_ME (7), filled from pushEntity.isAt().
        atMeSlide = (SlideSwitch)findViewById(R.id.switchPushAtMe);
        atMeSlide.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_AT_ME);
            }
            @Override
            public void close() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_AT_ME);
            }
        });
        atMeSwitch = (SwitchCompat)findViewById(R.id.scPushAtMe);
        atMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_AT_ME);
                } else {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_AT_ME);
                }
            }
        });
        // Follow setting, TYPE_FOLLOW (6), filled from pushEntity.isFan().
        followMeSlide = (SlideSwitch)findViewById(R.id.switchPushFollowMe);
        followMeSlide.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_FOLLOW);
            }
            @Override
            public void close() {
                ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_FOLLOW);
            }
        });
        followMeSwitch = (SwitchCompat)findViewById(R.id.scPushFollowMe);
        followMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_OPEN, TYPE_FOLLOW);
                } else {
                    ParseJson.setPushSetting(PushSettingActivity.this, requestQueue, STATE_CLOSE, TYPE_FOLLOW);
                }
            }
        });
    }

    private void loadSettings() {
        // getPushSetting returns the entity directly, so it runs on a new thread. A null result
        // posts nothing, and every control keeps its layout default.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pushEntity = ParseJson.getPushSetting(PushSettingActivity.this);
                if(pushEntity != null) {
                    // 1 is the only what value the callback handles.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread, where handler was created, so it may touch the views directly.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    uncoverSlide.setState(pushEntity.isUncover());
                    agreeSlide.setState(pushEntity.isAgree());
                    likeSlide.setState(pushEntity.isLike());
                    commentSlide.setState(pushEntity.isComment());
                    atMeSlide.setState(pushEntity.isAt());
                    followMeSlide.setState(pushEntity.isFan());
                    // SwitchCompat.setChecked calls the OnCheckedChangeListener whenever the
                    // checked state changes, so applying the loaded values can itself call
                    // setPushSetting for those types.
                    uncoverSwitch.setChecked(pushEntity.isUncover());
                    agreeSwitch.setChecked(pushEntity.isAgree());
                    likeSwitch.setChecked(pushEntity.isLike());
                    commentSwitch.setChecked(pushEntity.isComment());
                    atMeSwitch.setChecked(pushEntity.isAt());
                    followMeSwitch.setChecked(pushEntity.isFan());
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; a plain Handler does nothing
            // there.
            return false;
        }
    };

    /**
     * Declared after callback because field initializers run in textual order; in the reverse
     * order the Handler would receive a null callback.
     */
    private Handler handler = new Handler(callback);
}
