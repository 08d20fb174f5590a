package com.calridex.facecover.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
 * Coin dialog of the detail screens. By default it asks to pay the price (set with setPrice) to
 * see the original; as a recharge dialog it says the coins are not enough and its button leads to
 * the coin screen (the caller's confirm listener starts it). The view is built in code: a title,
 * a message, Cancel and a confirm button.
 */
public class PayDialog extends Dialog {

    private static final String TITLE_PAY = "Uncover";
    private static final String MESSAGE_PAY = "Pay %1$s coins to see the original?";
    private static final String MESSAGE_PAY_NO_PRICE = "Pay coins to see the original?";
    private static final String CONFIRM_PAY = "Pay";
    private static final String TITLE_RECHARGE = "Not enough coins";
    private static final String MESSAGE_RECHARGE = "You do not have enough coins for this. Top up now?";
    private static final String CONFIRM_RECHARGE = "Top up";

    protected final LinearLayout root;
    protected final TextView titleView;
    protected final TextView messageView;
    protected final TextView confirmButton;
    private View.OnClickListener onConfirmListener;
    private String price;
    private boolean recharge;

    public PayDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        root.setMinimumWidth(dp(280));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(0xFF555555);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12);
        root.addView(messageView, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(16);
        root.addView(buttons, buttonsParams);

        TextView cancelButton = createButton(context, 0xFF888888);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        confirmButton = createButton(context, 0xFFE6A100);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindTexts();
    }

    private TextView createButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), dp(12), dp(8), dp(12));
        return button;
    }

    protected int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    private void bindTexts() {
        if (recharge) {
            titleView.setText(TITLE_RECHARGE);
            messageView.setText(MESSAGE_RECHARGE);
            confirmButton.setText(CONFIRM_RECHARGE);
        } else {
            titleView.setText(TITLE_PAY);
            messageView.setText(price == null ? MESSAGE_PAY_NO_PRICE : String.format(MESSAGE_PAY, price));
            confirmButton.setText(CONFIRM_PAY);
        }
    }

    /**
     * The price shown when asking to pay.
     */
    public PayDialog setPrice(String price) {
        this.price = price;
        bindTexts();
        return this;
    }

    /**
     * Turns the dialog into the one shown when the coins run short.
     */
    public PayDialog asRechargeDialog() {
        recharge = true;
        bindTexts();
        return this;
    }

    /**
     * Called after the dialog has closed on its pay or top-up button.
     */
    public PayDialog setOnConfirmListener(View.OnClickListener listener) {
        this.onConfirmListener = listener;
        return this;
    }
}
