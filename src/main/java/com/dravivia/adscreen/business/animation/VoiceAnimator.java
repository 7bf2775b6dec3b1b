/*
 * Pulses an ImageView by scaling both axes from 1 to 1.3 and back. With REVERSE mode and a repeat
 * count of 1, one start goes to 1.3 in 500 ms and returns to 1 in another 500 ms. setLoop(true)
 * keeps pulsing until stop.
 */
package com.dravivia.adscreen.business.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * 语音播报时的图标动画（放大缩小）
 */
public class VoiceAnimator {
    private static final long DURATION_MS = 500;

    private final ImageView imageView;
    private final ObjectAnimator animator;

    public VoiceAnimator(ImageView imageView) {
        this.imageView = imageView;
        animator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f));
        animator.setDuration(DURATION_MS);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
    }

    public void setLoop(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 1);
    }

    public void start() {
        // The guard keeps a second start from restarting the pulse partway through.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        // cancel leaves the scale wherever the animation stopped, so both axes are reset to 1
        // afterwards.
        animator.cancel();
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
    }
}
