package com.alvero.hcbase.util;

import android.animation.Animator;

/**
 * Stops an animation that may not have been made.
 */
public class AnimationCanceller {

    public static void cancel(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
