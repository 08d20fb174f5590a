/*
 * Spawns image views at random offsets and rotations, which fade out and then remove themselves.
 * Each constructor reads the attributes into a RandomConfig. setResIds supplies the pool of
 * drawables, and it takes effect only once. Each addRandomView call picks one of those drawables,
 * places it and starts its fade.
 */
package com.calridex.facecover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calridex.facecover.R;

import java.util.Random;

public class RandomLayout extends RelativeLayout {

    private RandomConfig config;
    private int[] resIds;

    public RandomLayout(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public RandomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public RandomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RandomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RandomLayout,
                defStyle, 0);
        config = RandomConfig.fromTypedArray(ta);
        ta.recycle();
    }

    public void clearViews() {
        removeAllViews();
    }

    /**
     * A non-empty array is kept only if none is stored yet; later calls, and null or empty arrays,
     * change nothing.
     */
    public void setResIds(@DrawableRes int... resIds) {
        if (resIds != null && resIds.length != 0)
            if (this.resIds == null || this.resIds.length == 0)
                this.resIds = resIds;//只能生效一次
    }

    /**
     * Needs ids stored by setResIds, and config.randomX and randomY above 0, because
     * Random.nextInt throws for a bound of 0 or less.
     */
    public void addRandomView() {
        Random random = new Random();
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resIds[random.nextInt(resIds.length)]);
        addView(imageView);
        // Offsets are whole pixels in [0, randomX) and [0, randomY), measured from the child's
        // default RelativeLayout position.
        imageView.setTranslationX(random.nextInt(config.randomX));
        imageView.setTranslationY(random.nextInt(config.randomY));
        // Rotation falls in [-45, 45) degrees; a nextFloat of 0.8 gives 90 × 0.3 = 27 degrees.
        imageView.setRotation(90 * (random.nextFloat() - 0.5f));

        imageView.animate()
                .alpha(0)
                .setDuration(config.duration)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Removing each view once its fade ends keeps finished views from piling
                        // up as children.
                        removeView(imageView);
                    }
                });
    }

    public static class RandomConfig {
        public int randomX;
        public int randomY;
        public int duration;

        /**
         * Dimensions are truncated to int pixels. The defaults come from the random_layout
         * dimensions and anim_duration, which setDuration takes as milliseconds.
         */
        static RandomConfig fromTypedArray(TypedArray ta) {
            RandomConfig config = new RandomConfig();
            Resources resources = ta.getResources();
            config.randomX = (int) ta.getDimension(0,
                    resources.getDimensionPixelOffset(R.dimen.random_layout_default_x_rand));
            config.randomY = (int) ta.getDimension(1,
                    resources.getDimensionPixelOffset(R.dimen.random_layout_default_y_rand));
            config.duration = ta.getInteger(2,
                    resources.getInteger(R.integer.anim_duration));
            return config;
        }
    }
}
