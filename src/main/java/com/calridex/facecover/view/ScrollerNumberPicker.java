package com.calridex.facecover.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Vertical wheel of strings (used twice by CityPicker): the item in the middle band is the
 * selected one. A drag turns the wheel, a fling lets it run on, and it always comes to rest on an
 * item; the listener hears every item passing the middle and the item it stops on.
 */
public class ScrollerNumberPicker extends View {

    /**
     * {@code id} is the item's index in the data.
     */
    public interface OnSelectedListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private static final int VISIBLE_ITEMS = 5;
    private static final float ITEM_HEIGHT_DP = 40f;
    private static final float TEXT_SIZE_SP = 16f;
    private static final float SELECTED_TEXT_SIZE_SP = 19f;
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int SNAP_DURATION = 200;

    private final ArrayList<String> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final int itemHeight;
    private final float textSize;
    private final float selectedTextSize;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Distance the wheel has turned, in px: item i is in the middle at i × itemHeight.
     */
    private float scrollPosition;
    private int selectedIndex;
    private OnSelectedListener onSelectedListener;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean settling;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        itemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics()));
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SELECTED_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the items; the selection goes back to the first one.
     */
    public void setData(ArrayList<String> items) {
        scroller.forceFinished(true);
        settling = false;
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        selectedIndex = 0;
        scrollPosition = 0;
        invalidate();
    }

    /**
     * Selects the item at {@code index} without turning animation or listener calls; an index
     * outside the data is ignored.
     */
    public void setDefault(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        scroller.forceFinished(true);
        settling = false;
        selectedIndex = index;
        scrollPosition = index * itemHeight;
        invalidate();
    }

    /**
     * The selected item, or "" with no data.
     */
    public String getSelectedText() {
        if (selectedIndex < 0 || selectedIndex >= data.size()) {
            return "";
        }
        return data.get(selectedIndex);
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    private float maxScroll() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    /**
     * Moves the wheel and reports the item now in the middle when it changed.
     */
    private void setScrollPosition(float position) {
        scrollPosition = Math.max(0, Math.min(maxScroll(), position));
        int index = Math.round(scrollPosition / itemHeight);
        if (index != selectedIndex && index >= 0 && index < data.size()) {
            selectedIndex = index;
            if (onSelectedListener != null) {
                onSelectedListener.selecting(index, data.get(index));
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        textPaint.setTextSize(selectedTextSize);
        for (String item : data) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - contentTop - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float halfItem = itemHeight / 2f;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
        int first = Math.max(0, (int) Math.floor((scrollPosition - contentHeight / 2f) / itemHeight) - 1);
        int last = Math.min(data.size() - 1, (int) Math.ceil((scrollPosition + contentHeight / 2f) / itemHeight) + 1);
        for (int i = first; i <= last; i++) {
            float itemCenter = centerY + i * itemHeight - scrollPosition;
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (contentHeight / 2f));
            boolean selected = i == selectedIndex;
            textPaint.setTextSize(selected ? selectedTextSize : textSize);
            textPaint.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = itemCenter - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(data.get(i), centerX, baseline, textPaint);
        }
        canvas.restore();

        canvas.drawLine(getPaddingLeft(), centerY - halfItem, getWidth() - getPaddingRight(), centerY - halfItem, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + halfItem, getWidth() - getPaddingRight(), centerY + halfItem, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                dragging = false;
                lastY = event.getY();
                downY = lastY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setScrollPosition(scrollPosition - (y - lastY));
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, Math.round(scrollPosition), 0, Math.round(-velocity),
                            0, 0, 0, Math.round(maxScroll()));
                    settling = true;
                    ViewCompat.postInvalidateOnAnimation(this);
                } else if (!dragging) {
                    scrollToTappedItem(event.getY());
                } else {
                    snapToItem();
                }
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                snapToItem();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollToTappedItem(float y) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int steps = Math.round((y - centerY) / itemHeight);
        int target = Math.max(0, Math.min(data.size() - 1, selectedIndex + steps));
        startSnap(target * itemHeight);
    }

    private void snapToItem() {
        int target = Math.round(scrollPosition / itemHeight);
        startSnap(Math.max(0, Math.min(data.size() - 1, target)) * itemHeight);
    }

    private void startSnap(float target) {
        int start = Math.round(scrollPosition);
        int distance = Math.round(target) - start;
        settling = true;
        if (distance == 0) {
            scrollPosition = target;
            finishSettling();
            return;
        }
        scroller.startScroll(0, start, 0, distance, SNAP_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            setScrollPosition(scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (scrollPosition % itemHeight != 0) {
            snapToItem();
        } else {
            finishSettling();
        }
    }

    private void finishSettling() {
        settling = false;
        int index = Math.round(scrollPosition / itemHeight);
        if (index >= 0 && index < data.size()) {
            selectedIndex = index;
            invalidate();
            if (onSelectedListener != null) {
                onSelectedListener.endSelect(index, data.get(index));
            }
        }
    }
}
