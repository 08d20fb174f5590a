/*
 * A confirm dialog whose message and two button captions and listeners are first stored by
 * chainable setters and then applied to the dialog_default layout in onCreate. A value that
 * Tools.isNull rejects leaves the layout's own text in place. Each button runs its listener if one
 * is set and then dismisses the dialog.
 */
package com.calridex.facecover.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.util.Tools;

public class CustomDialog extends Dialog {
	public interface OnClickListener {
		public void onClick(View v);
	}
	
	private Context context;

	private RelativeLayout positiveButton, negativeButton;

	private TextView positiveButtonTextView, negativeButtonTextView,tvMessage;

	/**
	 * Either listener may stay null, in which case its button only dismisses the dialog.
	 */
	private CustomDialog.OnClickListener negativeOnClickListener, positiveOnClickListener;

	private String negativeButtonText, positiveButtonText,message;
	
	public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}
	
	public CustomDialog setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public CustomDialog setMessage(int stringResouce) {
		// The resource is resolved at once through the context passed to the constructor, so the
		// stored message is always plain text.
		this.message = context.getString(stringResouce);
		return this;
	}
	
	public CustomDialog setPositiveButton(String text, CustomDialog.OnClickListener onClickListener) {
		this.positiveButtonText = text;
		this.positiveOnClickListener = onClickListener;
		return this;
	}
	
	public CustomDialog setNegativeButton(String text, CustomDialog.OnClickListener onClickListener) {
		this.negativeButtonText = text;
		this.negativeOnClickListener = onClickListener;
		return this;
	}
	
	public CustomDialog setPositiveOnClickListener(CustomDialog.OnClickListener onClickListener) {
		this.positiveOnClickListener = onClickListener;
		return this;
	}
	
	public CustomDialog setNegativeOnClickListener(CustomDialog.OnClickListener onClickListener) {
		this.negativeOnClickListener = onClickListener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored fields are copied into the views only here. Setters called after the dialog
		// has been created change the fields but not the text that is shown.
		setContentView(R.layout.dialog_default);
		
		tvMessage=(TextView)findViewById(R.id.tvMessage);
		if(!Tools.isNull(message)){
			tvMessage.setText(message);
		}
		positiveButton = (RelativeLayout) findViewById(R.id.btnOK);
		negativeButton = (RelativeLayout) findViewById(R.id.btnCancel);
		
		positiveButtonTextView = (TextView) findViewById(R.id.positiveButtonText);
		if(!Tools.isNull(positiveButtonText)) {
			positiveButtonTextView.setText(positiveButtonText);
		}
		negativeButtonTextView = (TextView) findViewById(R.id.negativeButtonText);
		if(!Tools.isNull(negativeButtonText)) {
			negativeButtonTextView.setText(negativeButtonText);
		}
		
		// The caller's listener runs first and dismiss follows unconditionally, so a listener
		// cannot keep the dialog open.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(positiveOnClickListener != null)
					positiveOnClickListener.onClick(v);
				dismiss();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(negativeOnClickListener != null)
					negativeOnClickListener.onClick(v);
				dismiss();
			}
		});
	}
}
