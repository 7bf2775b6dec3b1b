/*
 * Animates this layout's own scroll offset toward a target: a Scroller computes the positions, and
 * computeScroll applies each one with scrollTo on every frame. Offsets are measured from the
 * Scroller's final position, so a call made while a scroll is running builds on where the earlier
 * one would end.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 支持缓慢滑动的layout，利用scrollTo实现滑动效果
 * 注意：！该控件只能是针对自身的scroll，而不是scroll其子view滚动
 */
public class ScrollLayout extends RelativeLayout {

    private Scroller scroller;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }

    //缓慢滑动到指定位置
    public void smoothScrollTo(int destX, int destY) {
        // The delta is taken from the last target, not the current scroll; e.g. final 0 and dest
        // 100 give dx 100, and a second call to 100 gives dx 0.
        int deltaX = destX - scroller.getFinalX();
        int deltaY = destY - scroller.getFinalY();
        smoothScrollBy(deltaX, deltaY);
    }

    /**
     * 缓慢滑动指定距离
     * 当前到达位置 ---> 指定偏移距离
     *
     * @param dx x偏移
     * @param dy y偏移
     */
    public void smoothScrollBy(int dx, int dy) {
        // Restarts from the previous end point with the Scroller's default duration; invalidate
        // leads to the draw pass that calls computeScroll.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps asking for frames until computeScrollOffset reports the scroll finished.
            postInvalidate();
        }
        super.computeScroll();
    }

}
