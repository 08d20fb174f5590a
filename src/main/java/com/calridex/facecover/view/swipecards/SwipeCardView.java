/*
 * Keeps up to three card views bound to the adapter positions starting at topIndex, with
 * cards.get(0) as the top card. Touches start in startTouch. onInterceptTouchEvent takes over once
 * a move on the top card passes the touch slop, and onTouchEvent then drags, rotates and releases
 * the card. A release runs either springBack or flyAway. flyAway ends in onCardGone, which
 * recycles the view, advances topIndex, reports the vanish and refills through fillCards. The
 * animating flag blocks new touches and swipeCard while an animation runs.
 */
package com.calridex.facecover.view.swipecards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards taken from an Adapter, the top one at the adapter position the stack has
 * reached. The top card follows the finger; let go far enough (or flung) it flies off to the left
 * or right and the next card comes up, otherwise it springs back. A tap on it is an item click,
 * and {@link #swipeCard(int)} sends it off as if swiped.
 */
public class SwipeCardView extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    @IntDef({LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardDirection {
    }

    /**
     * Follows the cards: which one is on top, which one left and where, how far the top card is
     * dragged (-1 at the left threshold, 1 at the right one) and taps on it.
     */
    public interface CardSlideListener {
        void onShow(int index);

        void onCardVanish(int index, @CardDirection int direction);

        void onItemClick(View view, int index);

        void onDragProgress(float offset);
    }

    /**
     * At most this many cards are bound and attached at once.
     */
    private static final int MAX_VISIBLE = 3;
    /**
     * Fraction of the view width a release must pass to send the card off; that same distance is
     * drag progress ±1. For example, with width 1000 it is 300 px.
     */
    private static final float SWIPE_THRESHOLD = 0.3f;
    private static final float MAX_ROTATION = 15f;
    /**
     * Each card below the top shrinks by 4% and drops by 10 dp per level. For example, the third
     * card, at level 2, is at 92% scale and 20 dp lower.
     */
    private static final float STACK_SCALE_STEP = 0.04f;
    private static final float STACK_OFFSET_DP = 10f;
    private static final int FLY_DURATION = 250;
    private static final int RETURN_DURATION = 200;

    private Adapter adapter;
    private CardSlideListener cardSlideListener;
    private int topIndex;
    /**
     * Card views from the top one down; children of this layout in the reverse order.
     */
    private final List<View> cards = new ArrayList<>();
    /**
     * Views taken off the stack, offered to the adapter as convertView before it makes new ones.
     */
    private final List<View> recycled = new ArrayList<>();

    private final int touchSlop;
    private final int minFlingVelocity;
    private final float stackOffset;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean touchOnTop;
    private boolean animating;

    public SwipeCardView(Context context) {
        this(context, null);
    }

    public SwipeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // A fling needs eight times the system minimum velocity, so a slow release short of the
        // threshold springs back.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        stackOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STACK_OFFSET_DP,
                getResources().getDisplayMetrics());
        // Lets cards draw past the layout's edges while they are dragged, rotated or flying off.
        setClipChildren(false);
    }

    public void setCardSlideListener(CardSlideListener listener) {
        this.cardSlideListener = listener;
    }

    /**
     * Starts the stack at the adapter's first item.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Recycled views are dropped too, since they were bound by the previous adapter.
        removeAllViews();
        cards.clear();
        recycled.clear();
        topIndex = 0;
        fillCards();
        notifyShow();
    }

    /**
     * Rebinds the cards from {@code index} on, after the adapter's data changed; the top card's
     * view is kept so that references to it stay valid.
     */
    public void notifyDataSetChanged(int index) {
        if (adapter == null) {
            return;
        }
        // onShow fires here only if the stack was empty before the call; an existing top card is
        // rebound without a new onShow, even when index moved.
        boolean hadTop = !cards.isEmpty();
        // A negative index is clamped to 0.
        topIndex = Math.max(0, index);
        fillCards();
        if (!hadTop) {
            notifyShow();
        }
    }

    /**
     * The card on top, or null when the stack is empty.
     */
    public View getTopView() {
        return cards.isEmpty() ? null : cards.get(0);
    }

    /**
     * Sends the top card off to the given side, as a swipe would.
     */
    public void swipeCard(@CardDirection int direction) {
        View top = getTopView();
        // Ignored during a spring-back or fly-off, so the same card cannot be sent twice.
        if (top == null || animating) {
            return;
        }
        // Uses the full duration, twice as long as a swipe released by the finger.
        flyAway(top, direction, FLY_DURATION);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Binds a card for each of the next {@link #MAX_VISIBLE} positions, reusing the views already
     * in place, and stacks them.
     */
    private void fillCards() {
        // Example: with 10 items and topIndex 8, 2 cards are wanted; with topIndex at or past the
        // count, 0.
        int wanted = Math.max(0, Math.min(MAX_VISIBLE, getCount() - topIndex));
        // Surplus cards leave from the bottom of the stack and are kept for reuse.
        while (cards.size() > wanted) {
            View removed = cards.remove(cards.size() - 1);
            removeView(removed);
            recycled.add(removed);
        }
        for (int i = 0; i < wanted; i++) {
            View old = i < cards.size() ? cards.get(i) : null;
            // An existing card is rebound in place; for a new slot a recycled view, if any, is
            // offered instead.
            View convert = old != null ? old : (recycled.isEmpty() ? null : recycled.remove(0));
            View card = adapter.getView(topIndex + i, convert, this);
            if (old == null) {
                cards.add(card);
                // New cards go in at child index 0, below those already added, so the top card
                // stays the last child and is drawn over the rest.
                addCardView(card, 0);
            } else if (card != old) {
                // If the adapter returned a different view, it takes the old one's child index,
                // keeping the drawing order.
                int childIndex = indexOfChild(old);
                removeView(old);
                cards.set(i, card);
                addCardView(card, childIndex);
            }
        }
        layoutStack(0f);
    }

    private void addCardView(View card, int childIndex) {
        ViewGroup.LayoutParams params = card.getLayoutParams();
        FrameLayout.LayoutParams frameParams;
        // Views without params fill the layout; other params types are converted so FrameLayout
        // accepts them.
        if (params == null) {
            frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else if (params instanceof FrameLayout.LayoutParams) {
            frameParams = (FrameLayout.LayoutParams) params;
        } else {
            frameParams = new FrameLayout.LayoutParams(params);
        }
        // Clears any leftover translation and rotation before the view joins the stack.
        resetCard(card);
        addView(card, childIndex, frameParams);
    }

    private static void resetCard(View card) {
        card.setTranslationX(0f);
        card.setTranslationY(0f);
        card.setRotation(0f);
    }

    /**
     * Places the cards under the top one smaller and lower; {@code progress} (0 to 1) moves them
     * one step up, as the top card leaves.
     */
    private void layoutStack(float progress) {
        for (int i = 1; i < cards.size(); i++) {
            // step is the card's depth minus progress, so progress 1 moves card i to where card i
            // - 1 rests. For example, the second card grows from 96% to 100% scale and rises by 10
            // dp.
            float step = i - progress;
            View card = cards.get(i);
            card.setScaleX(1f - STACK_SCALE_STEP * step);
            card.setScaleY(1f - STACK_SCALE_STEP * step);
            card.setTranslationY(stackOffset * step);
        }
        // After a fly-off the former second card becomes top at whatever scale it reached; once
        // idle, this sets it back to exactly 1. During a drag or animation the top card is left
        // alone.
        if (!cards.isEmpty() && !dragging && !animating) {
            View top = cards.get(0);
            top.setScaleX(1f);
            top.setScaleY(1f);
        }
    }

    private void notifyShow() {
        // Nothing is reported once the stack has passed the adapter's last item.
        if (cardSlideListener != null && topIndex < getCount()) {
            cardSlideListener.onShow(topIndex);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // ACTION_DOWN is never intercepted, so views inside a card still receive taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture from the children only when it began on the top card and has
                // moved past the slop on either axis.
                return touchOnTop && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop);
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
        View top = getTopView();
        // Only a touch inside the top card's layout bounds, with no animation running, can drag or
        // click it.
        touchOnTop = top != null && !animating
                && downX >= top.getLeft() && downX <= top.getRight()
                && downY >= top.getTop() && downY <= top.getBottom();
        // Clearing drops samples left from an earlier gesture when a tracker already exists.
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTouch(event);
            // Claims the gesture only when it starts on the top card and no child took the down
            // event.
            return touchOnTop;
        }
        View top = getTopView();
        if (!touchOnTop || top == null) {
            return false;
        }
        // Created lazily, since the first event here may be a MOVE that arrives after
        // interception.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Dragging starts when either axis passes the slop. The parent is then told not to
                // intercept, so a scrolling container cannot take the gesture away.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    top.setTranslationY(dy);
                    // Tilt is proportional to horizontal drag, 15 degrees for a full view width;
                    // Math.max avoids dividing by zero before layout.
                    top.setRotation(MAX_ROTATION * dx / Math.max(1, getWidth()));
                    float progress = dragProgress(dx);
                    // The cards below rise by the absolute progress, whichever side the card moves
                    // to.
                    layoutStack(Math.abs(progress));
                    if (cardSlideListener != null) {
                        cardSlideListener.onDragProgress(progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // An up without a drag is a tap, reported with the top card and its adapter
                // position.
                if (!dragging) {
                    if (cardSlideListener != null) {
                        cardSlideListener.onItemClick(top, topIndex);
                    }
                } else {
                    // Velocity is in px per second, the same unit as minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    boolean farEnough = Math.abs(dx) > getWidth() * SWIPE_THRESHOLD;
                    // A fling counts only toward the side the card is already on. For example,
                    // with dx +50 and velocity -2000 the signs differ, so the card does not fly.
                    boolean flung = Math.abs(velocityX) > minFlingVelocity && Math.signum(velocityX) == Math.signum(dx);
                    if (farEnough || flung) {
                        // A released card flies for half of FLY_DURATION, to the side its drag
                        // offset points.
                        flyAway(top, dx > 0 ? RIGHT : LEFT, FLY_DURATION / 2);
                    } else {
                        springBack(top);
                    }
                }
                // The tracker is recycled after every UP or CANCEL, and the next gesture obtains a
                // new one.
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    springBack(top);
                }
                endTouch();
                return true;
            // Other actions, such as extra pointers, are consumed and ignored.
            default:
                return true;
        }
    }

    private void endTouch() {
        dragging = false;
        touchOnTop = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float dragProgress(float dx) {
        // Example: with width 1000 the threshold is 300, so dx 150 gives 0.5 and dx -450 is
        // clamped to -1.
        float threshold = Math.max(1f, getWidth() * SWIPE_THRESHOLD);
        return Math.max(-1f, Math.min(1f, dx / threshold));
    }

    // ---------------------------------------------------------------- animations

    private void springBack(final View top) {
        final float startX = top.getTranslationX();
        final float startY = top.getTranslationY();
        final float startRotation = top.getRotation();
        animating = true;
        // A factor running from 1 to 0 scales the release offset, rotation and reported progress
        // back to rest.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(RETURN_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                top.setTranslationX(startX * fraction);
                top.setTranslationY(startY * fraction);
                top.setRotation(startRotation * fraction);
                float progress = dragProgress(startX * fraction);
                layoutStack(Math.abs(progress));
                if (cardSlideListener != null) {
                    cardSlideListener.onDragProgress(progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // animating is cleared before layoutStack, so the top card's scale is reset as
                // well.
                animating = false;
                resetCard(top);
                layoutStack(0f);
            }
        });
        animator.start();
    }

    private void flyAway(final View top, @CardDirection final int direction, int duration) {
        final float startX = top.getTranslationX();
        final float startY = top.getTranslationY();
        // The target is 1.5 view widths to the chosen side, beyond the view's edge.
        final float endX = (direction == RIGHT ? 1 : -1) * getWidth() * 1.5f;
        // Vertical drift carries on the way the card was dragged, by 20% of the height. For
        // example, startY -30 and height 1000 give endY -230. A card with no vertical offset, as
        // from swipeCard, moves straight across.
        final float endY = startY + (startY == 0 ? 0 : Math.signum(startY) * getHeight() * 0.2f);
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                float x = startX + (endX - startX) * fraction;
                top.setTranslationX(x);
                top.setTranslationY(startY + (endY - startY) * fraction);
                // The tilt keeps following x, so the card leans further as it leaves.
                top.setRotation(MAX_ROTATION * x / Math.max(1, getWidth()));
                // Progress is clamped at ±1 past the threshold, so the lower cards stop at their
                // raised positions.
                layoutStack(Math.min(1f, Math.abs(dragProgress(x))));
                if (cardSlideListener != null) {
                    cardSlideListener.onDragProgress(dragProgress(x));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The card is removed and the next one shown only after the animation ends, while
                // animating is already false.
                onCardGone(top, direction);
            }
        });
        animator.start();
    }

    private void onCardGone(View top, @CardDirection int direction) {
        // The position is captured before topIndex advances, for onCardVanish.
        int vanished = topIndex;
        cards.remove(top);
        removeView(top);
        // Resetting before recycling means a reused view comes back without the fly-off's offset
        // and tilt.
        resetCard(top);
        recycled.add(top);
        topIndex++;
        if (cardSlideListener != null) {
            cardSlideListener.onCardVanish(vanished, direction);
        }
        // The remaining cards shift up one slot and are rebound to their positions from the new
        // topIndex, a new bottom card is added if the adapter has one, and onShow then reports the
        // new top.
        fillCards();
        notifyShow();
    }
}
