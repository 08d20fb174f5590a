/*
 * Shows a fixed update notice with one button that opens the given download URL in another app and
 * then closes this screen.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.facecover.R;

public class ForceUpdateActivity extends AppCompatActivity implements View.OnClickListener {

  TextView messageView;
  Button updateButton;

  /**
   * The URL travels as the "updateUrl" extra and onClick parses it, so callers must pass a
   * non-null value.
   */
  public static void start(Context context, String updateUrl) {
    Intent intent = new Intent(context, ForceUpdateActivity.class);
    intent.putExtra("updateUrl", updateUrl);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_force_update);
    messageView = (TextView) findViewById(R.id.message);
    updateButton = (Button) findViewById(R.id.button1);
    messageView.setText("遮遮已经更新了新版本,赶快去下载吧!");
    updateButton.setText("更新");
    updateButton.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    Uri uri = Uri.parse(getIntent().getStringExtra("updateUrl"));
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // When no app can view the URI nothing opens, yet finish() still runs, so the screen closes
    // either way.
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
    }
    finish();
  }
}
