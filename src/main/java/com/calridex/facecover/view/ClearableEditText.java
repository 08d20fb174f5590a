/*
 * An EditText that draws a tinted clear icon as its right compound drawable. A touch-up inside
 * that icon's strip calls the registered OnClearClickListener and then hides the icon. The view
 * installs itself as its own touch listener through the superclass, so setOnTouchListener only
 * stores the caller's listener, and onTouch forwards to it every touch outside the icon strip.
 * Icon visibility is kept both in clearVisible and in the drawable's own visible flag, and
 * setClearIconVisible updates the two together.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calridex.facecover.R;

/**
 * @description 带有清除功能的EditText(右侧可以点击消除)
 * @notice 由于android的touch机制，这个EditText只能用xml中的touch方法
 * 而不能用编程的touch方法(由于本控件已经使用了onTouch()方法,会覆盖掉),
 * 想要使用编程的touch方法请使用{@link #setOnTouchListener(OnTouchListener)}}
 */

public class ClearableEditText extends AppCompatEditText implements
        View.OnTouchListener {

    private Drawable clearIcon;

    private boolean clearVisible;

    /**
     * Listener passed to setOnTouchListener. It only sees touches outside the visible clear icon;
     * when it is null those touches are reported as not consumed.
     */
    private OnTouchListener userTouchListener;

    private OnClearClickListener clearListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * @descripton 系统调用了此方法就不会调用本类的{@link #onTouch(View, MotionEvent)}
     * 故而给一个可调用本类的touch方法
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        userTouchListener = l;
    }

    /**
     * The icon is wrapped and tinted with the current hint color. Its bounds are a square whose
     * side is the intrinsic height, and it starts hidden.
     */
    private void init(Context context) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(
                context, R.drawable.abc_ic_clear_mtrl_alpha));
        DrawableCompat.setTint(drawable, getCurrentHintTextColor());
        clearIcon = drawable;
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // super is required here because this class's own setOnTouchListener only stores the
        // listener and would never install this view.
        super.setOnTouchListener(this);// 设置EditText的touch监听
    }

    /**
     * @description 处理触摸事件，用于清除输入内容
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        // The hit strip starts at width minus right padding minus icon width: with width 400,
        // padding 16 and icon 48, any x above 336 counts as the icon.
        int x = (int) event.getX();

        // 当点击了删除按钮
        if (clearIcon.isVisible() // 点击范围，右侧
                && x > getWidth() - getPaddingRight()
                - clearIcon.getIntrinsicWidth()) {

            // Every event in the icon strip is consumed, but the callback fires only on ACTION_UP,
            // so the down and move events of the same tap do not trigger it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (clearListener != null) clearListener.onClear(this);
                setClearIconVisible(false);
            }
        } else {
            // 如果用户定义了Touch，则以用户为准
            if (userTouchListener != null) consumed = userTouchListener.onTouch(v,
                    event);
            else consumed = false;
        }
        return consumed;
    }

    /**
     * @description 设置清除图标是否可见
     */
    public void setClearIconVisible(boolean visible) {
        // onTouch checks the drawable's isVisible while getClearVisible returns the field, so both
        // must change together.
        clearVisible = visible;
        clearIcon.setVisible(visible, false);
        // The existing left, top and bottom compound drawables are read back and passed again, so
        // only the right slot changes.
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                visible ? clearIcon : null, compoundDrawables[3]);
    }

    public boolean getClearVisible() {
        return clearVisible;
    }


    /**
     * @description CancelButton清空监听
     */
    public void setOnClearClickListener(OnClearClickListener l) {
        clearListener = l;
    }

    /**
     * Receives this view when the user lifts a finger on the clear icon; this class does not
     * change the text itself, so the listener decides what clearing does.
     */
    public interface OnClearClickListener {

        void onClear(View v);
    }
}
