/*
 * Builds a white, rounded card in code, with a message above a right-aligned row of two text
 * buttons. It sits in a title-less dialog whose window background is made transparent so only the
 * card's shape shows. Setters return the dialog, so a caller can chain setMessage and
 * setPositiveButton before show. Sizes are converted from dp with the context's display metrics.
 */
package com.calridex.facecover.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message with Cancel and OK; OK calls the positive listener, and either button closes the
 * dialog. The view is built in code.
 */
public class MessageDialog extends Dialog {

    private final TextView messageView;
    private DialogInterface.OnClickListener positiveListener;

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Window features have to be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        // The bottom padding is smaller because the buttons carry their own vertical padding.
        root.setPadding(padding, padding, padding, dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        root.setMinimumWidth(dp(280));

        messageView = new TextView(context);
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setLineSpacing(dp(4), 1f);
        root.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(16);
        root.addView(buttons, buttonsParams);

        buttons.addView(createButton(context, android.R.string.cancel, 0xFF888888, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so a cancel listener set on the dialog runs too; the
                // positive listener is not called.
                cancel();
            }
        }));
        buttons.addView(createButton(context, android.R.string.ok, 0xFFFF4081, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes; with none set, OK only closes it.
                if (positiveListener != null) {
                    positiveListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        }));

        setContentView(root);
        // Without a transparent window background the default dialog frame would show around the
        // rounded card.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView createButton(Context context, int textRes, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * For example, 8 dp on a screen of density 2.0 gives 16 px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    public MessageDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public MessageDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }
}
