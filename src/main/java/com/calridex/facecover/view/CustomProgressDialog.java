/*
 * Inflates a fixed layout into a themed Dialog and keeps its message TextView, so the text can be
 * changed by resource id or string while the dialog shows.
 */
package com.calridex.facecover.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calridex.facecover.R;

/** A small "please wait" dialog with a spinner and a message. */
public class CustomProgressDialog extends Dialog {
	private final TextView tvMessage;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_custom_progress);
		// Looked up once after setContentView; the layout has to contain this id for both
		// setMessage methods to work.
		tvMessage = (TextView) findViewById(R.id.tvLoadingMessage);
	}

	public void setMessage(int resId) {
		tvMessage.setText(resId);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}
}
