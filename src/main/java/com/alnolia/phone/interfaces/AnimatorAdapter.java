package com.alnolia.phone.interfaces;

import android.animation.Animator;

/**
 * An Animator listener whose callbacks do nothing, for callers that override only the ones they need.
 */
public abstract class AnimatorAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
