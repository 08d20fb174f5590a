// Stand-in for ViewAnimator (florent37, not served by any registry): the fluent entry point; runs the built animation
// with the platform's AnimatorSet.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.List;

public class ViewAnimator {

    private final AnimatorSet set = new AnimatorSet();

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    ViewAnimator(List<Animator> animators, long duration) {
        set.playTogether(animators);
        set.setDuration(duration);
    }

    ViewAnimator start() {
        set.start();
        return this;
    }
}
