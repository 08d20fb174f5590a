/*
 * Shows the first post-upgrade prompt screen; its button opens the second prompt screen,
 * UpdatePromptActivity2. Nothing is recorded here, so the screen appears again whenever something
 * starts this activity.
 */
package com.calridex.facecover.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;

/**
 * 升级后的提示页面
 */
public class UpdatePromptActivity1 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_prompt1);
        findViewById(R.id.btnCheckUpdateInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UpdatePromptActivity1.this, UpdatePromptActivity2.class));
            }
        });
    }
}
