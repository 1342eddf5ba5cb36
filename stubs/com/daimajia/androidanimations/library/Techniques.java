/* Stand-in for YoYo's Techniques: the animations the app plays, built from real property animators. */
package com.daimajia.androidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public enum Techniques {
    /**
     * Only three techniques here, unlike YoYo's many; animators treats any but DropOut and
     * SlideInLeft as SlideOutLeft.
     */
    DropOut, SlideInLeft, SlideOutLeft;

    ObjectAnimator[] animators(View target) {
        switch (this) {
            case DropOut:
                ObjectAnimator drop = ObjectAnimator.ofFloat(target, "translationY", -(target.getTop() + target.getHeight()), 0);
                drop.setInterpolator(new BounceInterpolator());
                return new ObjectAnimator[]{drop, ObjectAnimator.ofFloat(target, "alpha", 0, 1)};
            case SlideInLeft:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(target, "translationX", -(target.getWidth() + target.getLeft()), 0),
                        ObjectAnimator.ofFloat(target, "alpha", 0, 1)};
            default:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(target, "translationX", 0, -target.getRight()),
                        ObjectAnimator.ofFloat(target, "alpha", 1, 0)};
        }
    }
}
