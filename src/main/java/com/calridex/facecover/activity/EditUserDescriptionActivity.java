/*
 * Lets the user edit their profile description and send it to the server. The entry field starts
 * with the stored description, and a counter shows how many of 256 characters are left. The
 * release button sends the text on a worker thread. The handler callback then shows the outcome
 * and, on success, updates the shared user and closes. Pressing back after changing the text asks
 * for confirmation before leaving.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomDialog;

/**
 * Edits the user's description. The server reply arrives as what ParseJson.ERROR (failed) or
 * ParseJson.COMPLETE (saved).
 */
public class EditUserDescriptionActivity extends Activity {

	private CustomApplication app;
	private EditText etDescription;
	private TextView tvLast;
	private Button btnRelease;
	/**
	 * The description shown when the screen opened; the back key compares the current text with it
	 * to detect unsaved edits.
	 */
	private String defaultDescription = "";
	/**
	 * Set on each release click, so a success reply saves what was sent even if the field has
	 * changed since.
	 */
	private String sentDescription = "";
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case ParseJson.ERROR:
				Toast.makeText(EditUserDescriptionActivity.this,
						R.string.update_user_error, Toast.LENGTH_SHORT).show();
				break;
			case ParseJson.COMPLETE:
				Toast.makeText(EditUserDescriptionActivity.this,
						R.string.update_user_complete, Toast.LENGTH_SHORT)
						.show();
				// Stores the text that was sent, not the field's current text.
				Tools.userEntity.setDescription(sentDescription);
				EditUserDescriptionActivity.this.finish();
				break;

			}
			return false;
		}
	};
	/**
	 * Created during field setup on the main thread, so the callback can show toasts and finish
	 * the activity.
	 */
	private Handler handler = new Handler(callback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_description);
		app = (CustomApplication) getApplication();
		Tools.initTItle(EditUserDescriptionActivity.this,
				R.string.description);
		initView();
	}

	private void initView() {
		etDescription = (EditText) findViewById(R.id.etDescription);
		tvLast = (TextView) findViewById(R.id.tvLast);
		btnRelease = (Button) findViewById(R.id.btnRelease);
		etDescription.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A grey counter marks an empty field; any text switches it to the resource color.
				if (s.length() > 0) {
					tvLast.setTextColor(getResources().getColor(
							R.color.textCountColor1));
				} else {
					tvLast.setTextColor(Color.parseColor("#AAAAAA"));
				}
				// remaining characters out of 256
				tvLast.setText((256 - s.length())
						+ "");
			}
		});
		// 设置默认签名
		if (!Tools.isNull(Tools.userEntity.getDescription())) {
			etDescription.setText(Tools.userEntity.getDescription());
			defaultDescription = Tools.userEntity.getDescription();
			// Puts the cursor after the loaded text.
			etDescription.setSelection(defaultDescription.length());
		}
		btnRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on the main thread before the worker starts, because the runnable must not
				// touch the view.
				final String description = etDescription.getText().toString();
				sentDescription = description;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Sends only the "description" field together with the user's id and
						// token; the reply comes back through handler.
						ParseJson.updateUser(
								EditUserDescriptionActivity.this, app.getmQueue(),
								"description", description, Tools.getUserID(),
								Tools.getUserToken(), handler);
					}
				}).start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with changed text shows a dialog and consumes the key; only its positive button
		// finishes. For example, if the screen opened with "hi" and the field now reads "hi!", the
		// dialog appears. Unchanged text, or any other key, gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !defaultDescription
						.equals(etDescription.getText().toString())) {

			new CustomDialog(EditUserDescriptionActivity.this,
					R.style.Theme_dialog)
					.setMessage(
							R.string.close_whithout_update_user_description)
					.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
						@Override
						public void onClick(View v) {
							EditUserDescriptionActivity.this.finish();
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
