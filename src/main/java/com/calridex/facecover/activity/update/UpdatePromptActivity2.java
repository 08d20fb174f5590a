/*
 * Shows the second post-upgrade prompt with a looping video, and routes the user onward depending
 * on login state. Logged-in users can continue to the photo-selection screen,
 * UpdatePromptActivity3, or skip straight to LauncherActivity. Users who are not logged in only
 * get an OK button that leads to LauncherActivity. Buttons are wired once in onCreate. The video
 * is set up in onStart, so it restarts from the beginning each time the screen becomes visible
 * again.
 */
package com.calridex.facecover.activity.update;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;

/**
 * 升级后提示页面 2
 */
public class UpdatePromptActivity2 extends BaseActivity {

    /**
     * Kept as a field so the completion listener can restart the same view.
     */
    private VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_prompt2);

        setupButtons();
    }

    /**
     * Both branches reuse the same next button; only its label, its target and the visibility of
     * the skip area differ.
     */
    private void setupButtons() {
        View nextButton = findViewById(R.id.btnToDelete);
        View skipLayout2 = findViewById(R.id.layout2Skip);
        // Logged in: next goes to the photo-deletion screen, and the skip area is shown as a
        // shortcut to the launcher.
        if(Tools.checkLogin(this)){
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setClass(UpdatePromptActivity2.this, UpdatePromptActivity3.class));
                }
            });
            skipLayout2.setVisibility(View.VISIBLE);
            skipLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setClass(UpdatePromptActivity2.this, LauncherActivity.class));
                }
            });
        }else{
            // Not logged in: there are no photos to manage, so the next button is relabelled with
            // the OK string and goes straight to the launcher.
            TextView nextLabel = (TextView)findViewById(R.id.tvToUpdatePrompt3);
            nextLabel.setText(R.string.dialog_ok);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setClass(UpdatePromptActivity2.this, LauncherActivity.class));
                }
            });
            skipLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * The path is built from Constants.IMAGE_CREATEPATH plus a fixed relative file name.
     * Restarting playback from the completion listener makes the video loop endlessly while the
     * screen is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        videoView = (VideoView) findViewById(R.id.vv2Prompt);
        String url = Constants.IMAGE_CREATEPATH + "/video/update.mp4";
        videoView.setVideoPath(url);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }
}
