package com.alvero.hcbase.util;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Stops an animation that may not have been made.
 */
public class AnimationCanceller {

    public static void cancel(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    public static void cancel(Animation animation) {
        if (animation != null) {
            animation.cancel();
        }
    }
}
