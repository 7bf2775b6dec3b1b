/*
 * ViewPager whose swipe paging can be switched off. While disabled, both touch hooks return false,
 * so the pager neither intercepts nor consumes touches and they stay with the child views.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // When disabled, the superclass handler is skipped entirely, not just given a different
        // result.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return scrollEnabled && super.onTouchEvent(event);
    }
}
