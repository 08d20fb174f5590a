/*
 * Builds a row with a left icon, left text, right text, disclosure icon and red badge, inflated
 * from view_common_disclosure_bar into this RelativeLayout. The constructors read the styled
 * attributes into fields and inflate the children. onFinishInflate then looks up the child views
 * and applies those fields to them. The public setters and the show and hide methods use these
 * child references, so they work only after onFinishInflate has run.
 */
package com.calridex.facecover.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.R;

public class CommonDisclosureBar extends RelativeLayout {

    private int leftIconRes;
    private String leftTxt;
    private int leftColor;
    private int rightColor;
    private String rightTxt;
    private boolean leftIconVisible;
    private boolean rightTextVisible;
    private boolean disclosureVisible;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView disclosureIcon;
    private TextView rightText;
    private ImageView redBadge;

    public CommonDisclosureBar(Context context) {
        this(context, null);
    }

    public CommonDisclosureBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonDisclosureBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonDisclosureBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Attribute indexes: 0 is the icon resource, 1 the left text, 2 the right text, 3 and 4 the
     * left and right colours (defaults color_444 and color_ccc), and 5 to 7 the visibility flags.
     * Inflating with this as parent makes the layout's views children of this bar.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CommonDisclosureBar);
        leftTxt = ta.getString(1);
        leftIconRes = ta.getResourceId(0, 0);
        leftColor = ta.getColor(3,
                ContextCompat.getColor(getContext(), R.color.color_444));
        rightColor = ta.getColor(4,
                ContextCompat.getColor(getContext(), R.color.color_ccc));
        rightTxt = ta.getString(2);
        leftIconVisible = ta.getBoolean(5, true);
        rightTextVisible = ta.getBoolean(6, false);
        disclosureVisible = ta.getBoolean(7, true);
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_disclosure_bar, this);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIcon = (ImageView) findViewById(R.id.icon_left);
        leftText = (TextView) findViewById(R.id.text_left);
        disclosureIcon = (ImageView) findViewById(R.id.icon_disclosure);
        rightText = (TextView) findViewById(R.id.text_right);
        redBadge = (ImageView) findViewById(R.id.red_badge);
        // Visibility from the flags is applied first, but the steps below can change it again.
        leftIcon.setVisibility(leftIconVisible ? VISIBLE : GONE);
        rightText.setVisibility(rightTextVisible ? VISIBLE : GONE);
        disclosureIcon.setVisibility(disclosureVisible ? VISIBLE : GONE);
        // The icon's final visibility depends only on whether a resource id was given, overriding
        // leftIconVisible.
        if (leftIconRes != 0) {
            leftIcon.setImageResource(leftIconRes);
            leftIcon.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);
        }
        // Null or empty text hides its TextView, so after these calls the right text is shown
        // exactly when rightTxt is non-empty, whatever rightTextVisible said.
        setLeftTxt(leftTxt);
        setRightTxt(rightTxt);
    }

    /**
     * The attribute colour is reapplied on every non-empty call; null or empty input hides the
     * view rather than clearing its text.
     */
    public void setRightTxt(CharSequence txt) {
        if (!TextUtils.isEmpty(txt)) {
            rightText.setText(txt);
            rightText.setTextColor(rightColor);
            rightText.setVisibility(VISIBLE);
        } else {
            rightText.setVisibility(GONE);
        }
    }

    public void setLeftTxt(CharSequence txt) {
        if (!TextUtils.isEmpty(txt)) {
            leftText.setText(txt);
            leftText.setTextColor(leftColor);
            leftText.setVisibility(VISIBLE);
        } else {
            leftText.setVisibility(GONE);
        }
    }

    public void hideLeftIcon() {
        leftIcon.setVisibility(GONE);
    }

    public void showRedBadge() {
        redBadge.setVisibility(VISIBLE);
    }

    public void hideDisclosureIcon() {
        disclosureIcon.setVisibility(GONE);
    }

    public void hideRightText() {
        rightText.setVisibility(GONE);
    }
}
