/* Stand-in for YoYo: plays a technique's animators on a view, with repeat and a listener. */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class YoYo {
    public static final int INFINITE = -1;

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;
        private int repeat = 0;
        private Animator.AnimatorListener listener;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer repeat(int times) {
            this.repeat = times;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public YoYoString playOn(View target) {
            ObjectAnimator[] animators = technique.animators(target);
            for (ObjectAnimator animator : animators) {
                animator.setRepeatCount(repeat);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(duration);
            if (listener != null) {
                set.addListener(listener);
            }
            set.start();
            return new YoYoString();
        }
    }

    /**
     * Empty here, so a running animation can't be stopped through it, unlike YoYo's YoYoString
     * with stop and isRunning.
     */
    public static final class YoYoString {
    }
}
