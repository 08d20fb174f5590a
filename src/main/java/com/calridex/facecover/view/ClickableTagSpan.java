package com.calridex.facecover.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span for a tag or an @name in a TextView: it is drawn in its colour without underline, and a tap
 * calls the listener with the widget whose tag has been set to the span's text. The TextView needs
 * a LinkMovementMethod for taps to arrive.
 */
public class ClickableTagSpan extends ClickableSpan {

    private final String tag;
    private final View.OnClickListener listener;
    private final Integer color;

    /**
     * Drawn in the TextView's link colour.
     */
    public ClickableTagSpan(Context context, String tag, View.OnClickListener listener) {
        this.tag = tag;
        this.listener = listener;
        this.color = null;
    }

    public ClickableTagSpan(Context context, String tag, View.OnClickListener listener, int color) {
        this.tag = tag;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        widget.setTag(tag);
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color != null ? color : ds.linkColor);
        ds.setUnderlineText(false);
    }
}
