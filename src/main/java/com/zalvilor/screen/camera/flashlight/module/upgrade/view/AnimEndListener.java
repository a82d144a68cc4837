package com.zalvilor.screen.camera.flashlight.module.upgrade.view;

import android.animation.Animator;

/**
 * Animator listener where only the end matters; the other callbacks do nothing.
 */
public abstract class AnimEndListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
