// Stand-in for ViewAnimator (florent37, not served by any registry): collects the animations of the given views;
// pulse() scales them 1 -> 1.1 -> 1.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private static final long DEFAULT_DURATION = 300L;

    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = DEFAULT_DURATION;

    AnimationBuilder(View[] views) {
        this.views = views == null ? new View[0] : views;
    }

    public AnimationBuilder pulse() {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f, 1f));
            animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f, 1f));
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        return new ViewAnimator(animators, duration).start();
    }
}
