package com.calridex.facecover.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * Asks before a cover pack is downloaded (or bought): the pack's icon, a message, Cancel and a
 * confirm button whose text the caller sets, for example the price. PayDialog's frame, with the
 * icon in place of the title.
 */
public class DownloadConfirmDialog extends PayDialog {

    private final ImageView iconView;

    public DownloadConfirmDialog(Activity activity) {
        super(activity);
        titleView.setVisibility(View.GONE);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setTextColor(0xFFFF4081);
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(72), dp(72));
        iconParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        root.addView(iconView, 0, iconParams);
    }

    /**
     * An empty url hides the icon.
     */
    public DownloadConfirmDialog setIconUrl(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(iconUrl).centerCrop().into(iconView);
        }
        return this;
    }

    public DownloadConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public DownloadConfirmDialog setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
        return this;
    }
}
