/*
 * Runs short ObjectAnimator translations on a view. One slides the view right off screen and
 * finishes an Activity when the slide ends. The other two bring a view back to its laid-out
 * position from an offset below or above it.
 */
package com.dravivia.pos.main.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ViewAnimUtil {

    /**
     * 向右移出屏幕并关闭 Activity
     */
    public static void slideOutAndFinish(View target, final Activity activity) {
        try {
            // Moves the view from its layout position to one view width to the right. An
            // unmeasured view has width 0 and does not move, but the Activity still finishes when
            // the 500 ms run ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", 0f, target.getWidth());
            animator.setInterpolator(new AccelerateInterpolator(1f));
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel, so the Activity finishes
                    // even when the slide is interrupted.
                    if (activity != null) {
                        activity.finish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从 fromY移到初始位置
     *
     * @param target 目标
     * @param fromY  出发点y偏移
     */
    public static void slideUpFrom(View target, int fromY) {
        // A positive fromY starts below the final position and a negative one above it. The strong
        // acceleration puts most of the movement near the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", fromY, 0f);
        animator.setInterpolator(new AccelerateInterpolator(3f));
        animator.setDuration(500);
        animator.start();
    }

    public static void slideDownIn(View target) {
        // Starts one view height above the final position, so the view drops into place. A height
        // of 0 before layout gives no movement.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 0f);
        animator.setInterpolator(new AccelerateInterpolator(3f));
        animator.setDuration(100);
        animator.start();
    }
}
