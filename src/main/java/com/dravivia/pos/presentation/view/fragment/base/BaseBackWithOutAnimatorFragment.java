/*
 * Adds back-button wiring to BaseFragment: a bound view forwards its clicks to the activity's
 * onBackPressed, and the animator override turns off fragment transition animations.
 */
package com.dravivia.pos.presentation.view.fragment.base;

import android.view.View;

import com.dravivia.pos.main.events.BaseEvent;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseBackWithOutAnimatorFragment<T extends BaseEvent> extends BaseFragment<T> {

    private void onBackClick(View view) {
        _mActivity.onBackPressed();
    }

    protected void bindBackClick(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(this::onBackClick);
    }

    /**
     * Uses the root view, so call it only after onCreateView. An id that is not found gives null,
     * which bindBackClick ignores.
     */
    protected void bindBackClickById(int aElementId) {
        View view = findRootChildView(aElementId);
        bindBackClick(view);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }
}
