/*
 * Shows a withdrawal result as an icon and a message, with an OK button. Callers configure it
 * through the chained markSuccess and setOkClickListener, then show it. onCreate reads the success
 * flag to pick the icon and the string, and wires up the button. Since onCreate runs once, the
 * flag must be set before the dialog is first shown.
 */
package com.calridex.facecover.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.R;

public class WithdrawDialog extends Dialog {

    ImageView icon;
    TextView message;
    /**
     * messageText and iconRes are overwritten in onCreate, so values assigned earlier have no
     * effect.
     */
    String messageText;
    @DrawableRes
    int iconRes;
    View.OnClickListener clickListener;
    boolean success;

    public WithdrawDialog(Context context) {
        // Uses NoTitleDialogStyle as the default theme.
        this(context, R.style.NoTitleDialogStyle);
    }

    public WithdrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WithdrawDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_cash_dialog);
        icon = (ImageView) findViewById(R.id.iv_withdraw_icon);
        message = (TextView) findViewById(R.id.tv_withdraw_msg);
        // When success is false, its default, the dialog shows the under-withdraw icon and
        // message.
        if (success) {
            iconRes = R.drawable.icon_withdraw_success;
            messageText = getContext().getString(R.string.msg_withdraw_success);
        } else {
            iconRes = R.drawable.icon_under_withdraw;
            messageText = getContext().getString(R.string.msg_under_withdraw);
        }
        icon.setImageResource(iconRes);
        message.setText(messageText);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, and the listener
                // receives the OK button as its view.
                dismiss();
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }

    public WithdrawDialog markSuccess() {
        success = true;
        return this;
    }

    public WithdrawDialog setOkClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}
