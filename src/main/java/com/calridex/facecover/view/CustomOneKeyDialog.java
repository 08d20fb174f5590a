package com.calridex.facecover.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.R;

/**
 * A one-button tip: a picture, a message and an OK button that closes it (after telling the
 * listener, if one is given).
 */
public class CustomOneKeyDialog extends Dialog {

	private int imageResource;
	private int messageResource;
	private String positiveButtonText;
	private View.OnClickListener positiveOnClickListener;

	public CustomOneKeyDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public CustomOneKeyDialog setImageResource(int resId) {
		this.imageResource = resId;
		return this;
	}

	public CustomOneKeyDialog setMessage(int resId) {
		this.messageResource = resId;
		return this;
	}

	public CustomOneKeyDialog setPositiveButton(String text, View.OnClickListener onClickListener) {
		this.positiveButtonText = text;
		this.positiveOnClickListener = onClickListener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_key);
		if (imageResource != 0) {
			ImageView image = (ImageView) findViewById(R.id.ivOneKeyImage);
			image.setImageResource(imageResource);
			image.setVisibility(View.VISIBLE);
		}
		if (messageResource != 0) {
			((TextView) findViewById(R.id.tvMessage)).setText(messageResource);
		}
		if (positiveButtonText != null) {
			((TextView) findViewById(R.id.positiveButtonText)).setText(positiveButtonText);
		}
		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positiveOnClickListener != null) {
					positiveOnClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}
}
