/*
 * Shows subclass content in a right-hand panel over a dimmed backdrop, and closes it when the user
 * taps any of three surrounding areas or presses back. initViews wires those areas, inflates
 * getContentLayoutId into the right container and calls initContent. onFragmentReady then either
 * slides the panel in while fading the dim up, or sets the dim directly. dismissSheet reverses the
 * slide before popping the fragment, or pops at once when animation is off, which is the default.
 */
package com.dravivia.pos.presentation.view.fragment.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;

public abstract class BaseRightSheetFragment<T extends BaseEvent>
        extends BaseBackWithOutAnimatorFragment<T> {

    private static final String TAG = "BaseRightSheetFragment";
    /**
     * Highest dim level: setDimAlpha turns 0.5 into a black background with alpha (int)(0.5 * 255)
     * = 127.
     */
    private final float maxDimAlpha = 0.5f;
    /**
     * Replaced by getAnimationDuration in onFragmentReady, and only when animation is enabled.
     */
    private long animDuration = 300l;
    private boolean animationEnabled = false;
    /**
     * Set on the first animated dismiss, so repeated taps or back presses start no second
     * slide-out.
     */
    private boolean dismissing = false;


    /**
     * @return 要求动画的时长
     */
    protected long getAnimationDuration() {
        return 300l;
    }

    private View container;
    private FrameLayout rightContainer;

    @Override
    protected void initViews() {
        // Read once here; later changes to the result of isAnimationEnabled have no effect on this
        // instance.
        animationEnabled = isAnimationEnabled();
        container = findRootChildView(R.id.container);
        View menuB = findRootChildView(R.id.blockMenu);
        View leftB = findRootChildView(R.id.blockLeftContainer);
        View centerB = findRootChildView(R.id.blockCenterMenu);
        rightContainer = (FrameLayout) findRootChildView(R.id.blockRightContainer);
        menuB.setOnClickListener(v -> onMenuBlockClick(v));
        leftB.setOnClickListener(v -> onLeftBlockClick(v));
        centerB.setOnClickListener(v -> onCenterBlockClick(v));
        // The empty listener makes taps on the panel's own area be consumed there.
        rightContainer.setOnClickListener(v -> consumeClick(v));
        int contentId = getContentLayoutId();
        // With no content layout, the panel keeps the visibility the layout gives it and
        // initContent is not called.
        if (contentId == 0) {
            return;
        }
        View content = LayoutInflater.from(context).inflate(contentId, null);
        content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rightContainer.addView(content);
        // Hidden when animated, because animateIn makes it visible just before sliding it in.
        rightContainer.setVisibility(animationEnabled ? View.GONE : View.VISIBLE);
        initContent();
    }

    private void onMenuBlockClick(View view) {
        dismissSheet();
    }

    private void onLeftBlockClick(View view) {
        dismissSheet();
    }

    private void onCenterBlockClick(View view) {
        dismissSheet();
    }

    protected abstract int getContentLayoutId();

    protected abstract void initContent();

    @Override
    protected void onFragmentReady(Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
        if (animationEnabled) {
            animDuration = getAnimationDuration();
            animateIn(container);
        } else {
            setDimAlpha(maxDimAlpha);
        }
    }


    protected void dismissSheet() {
        if (animationEnabled) {
            if (dismissing) {
                return;
            }
            dismissing = true;
            // pop runs from onDismissed once the dim fade ends.
            animateOut(container, this::onDismissed);
        } else {
            pop();
        }
    }

    private void onDismissed(Object whatever) {
        pop();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always consumes the back press; the sheet closes through the same path as a tap outside.
        dismissSheet();
        return true;
    }

    private void animateIn(View view) {
        if (view == null) {
            return;
        }
        rightContainer.setVisibility(View.VISIBLE);
        // Starts one panel width to the right of its place (1.0 relative to self) and ends at it,
        // while the dim rises from 0 to 0.5 over the same duration.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(animDuration);
        rightContainer.startAnimation(anim);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(this::onSlideInUpdate);
        valueAnimator.start();
    }

    private void onSlideInUpdate(ValueAnimator ani) {
        float alpha = (float) ani.getAnimatedValue();
        setDimAlpha(alpha * maxDimAlpha);
    }

    private void animateOut(View view, ICommonCallback callback) {
        if (view == null) {
            return;
        }
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(animDuration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation moves only the drawing, so the panel is hidden at the end to
                // keep it from reappearing at its laid-out place.
                rightContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rightContainer.startAnimation(anim);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0);
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(this::onSlideOutUpdate);
        // Completion is signalled by the dim animator, not the slide, and both share animDuration;
        // the callback receives null.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private void onSlideOutUpdate(ValueAnimator ani) {
        float alpha = (float) ani.getAnimatedValue();
        setDimAlpha(alpha * maxDimAlpha);
    }

    private void setDimAlpha(float alpha) {
        // alpha stays within 0 to 0.5 here. For example, halfway through a slide, 0.5 * 0.5 = 0.25
        // gives (int)(0.25 * 255) = 63.
        container.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 0, 0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_right_sheet;
    }

    private static void consumeClick(View view) {
        //just consume the click event;
    }

    /**
     * Off by default; subclasses return true to get the slide and fade.
     */
    protected boolean isAnimationEnabled() {
        return false;
    }
}
