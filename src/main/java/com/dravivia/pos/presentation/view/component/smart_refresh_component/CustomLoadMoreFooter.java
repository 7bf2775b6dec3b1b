/*
 * Supplies a load-more footer for SmartRefreshLayout: a centred row holding a spinning progress
 * drawable, a fixed gap and a tip label, all built in code. The layout drives it through the
 * RefreshFooter callbacks. onStartAnimator starts the drawable and onFinish stops it, so the
 * spinner turns only between those two calls. The noMoreData flag is shared between setNoMoreData
 * and onStateChanged. Once it is set, state changes no longer touch the label or spinner, so the
 * no-more-data text and hidden spinner stay until the flag is cleared.
 */
package com.dravivia.pos.presentation.view.component.smart_refresh_component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.dravivia.pos.R;

/**
 * LinearLayout defaults to horizontal orientation, so the children added in initView sit side by
 * side.
 */
public class CustomLoadMoreFooter extends LinearLayout implements RefreshFooter {

    private ProgressDrawable progressDrawable;
    private ImageView progressView;
    private TextView tipText;
    /**
     * Starts false. onStateChanged updates the row only while it is false, and setNoMoreData
     * redraws only when the value actually changes.
     */
    private boolean noMoreData = false;

    /**
     * Every constructor ends in initView, so a footer built in code gets the same children as one
     * inflated from XML.
     */
    public CustomLoadMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public CustomLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order of the addView calls fixes the on-screen order: spinner, then a blank gap View,
     * then the label.
     */
    private void initView(Context context) {
        Resources resources = context.getResources();
        setGravity(Gravity.CENTER);

        tipText = new TextView(context);

        progressDrawable = new ProgressDrawable();
        progressView = new ImageView(context);
        // The ImageView only displays the drawable. The animation itself is started and stopped on
        // progressDrawable in onStartAnimator and onFinish.
        progressView.setImageDrawable(progressDrawable);

        // The dimension comes back in pixels, which setTextSize takes as raw pixels.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_18));
        tipText.setTextColor(Color.parseColor("#666666"));

        addView(progressView, resources.getDimensionPixelSize(R.dimen.dp_18), resources.getDimensionPixelSize(R.dimen.dp_18));
        // An empty View with only a size acts as the horizontal gap between the spinner and the
        // label.
        addView(new View(context), resources.getDimensionPixelSize(R.dimen.dp_12), resources.getDimensionPixelSize(R.dimen.dp_12));
        addView(tipText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Keeps the footer at least dp_100 tall whatever its smaller children measure.
        setMinimumHeight(resources.getDimensionPixelSize(R.dimen.dp_100));
    }

    //<editor-fold desc="RefreshFooter">
    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    /**
     * This callback, onMoving and onReleased are empty, so the footer's look changes only through
     * onStateChanged, setNoMoreData and the animator calls.
     */
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // Starts the spinner, which onFinish later stops.
        progressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Only the spinner stops here; the label keeps whatever text it already had.
        progressDrawable.stop();
        return 500;//延迟500毫秒之后再弹回
    }

    /**
     * Theme colours from the layout are ignored, so the label keeps the colour set in initView.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        // While noMoreData is true, every state change is skipped, so moving through PullUpToLoad
        // or Loading cannot overwrite the no-more-data text.
        if (!noMoreData) {
            // Each listed state writes the same loading text and makes the spinner visible.
            // Unlisted states leave the row as it was.
            switch (newState) {
                case None:
                    progressView.setVisibility(View.VISIBLE);
                    tipText.setText("正在加载...");
                    progressView.setVisibility(View.VISIBLE);
                    break;
                case PullUpToLoad://"上拉加载"
                    tipText.setText("正在加载...");
                    progressView.setVisibility(View.VISIBLE);
                    break;
                case Loading://"正在加载"
                case LoadReleased:
                    tipText.setText("正在加载...");
                    progressView.setVisibility(View.VISIBLE);
                    break;
                case ReleaseToLoad:
                    tipText.setText("正在加载...");
                    progressView.setVisibility(View.VISIBLE);
                    break;
                case Refreshing:
                    tipText.setText("正在加载...");
                    progressView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns false for every call without doing anything.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    /**
     * Reports no horizontal drag support; onHorizontalDrag below is left empty to match.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * true swaps in the no-more-data text and hides the spinner with GONE, so it takes no space.
     * false restores the loading text and the spinner. Returns true whether or not anything
     * changed.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // A repeated call with the same value, for example setNoMoreData(true) twice, skips the
        // second redraw.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                tipText.setText("没有更多数据");
                progressView.setVisibility(View.GONE);
            } else {
                tipText.setText("正在加载...");
                progressView.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }
    //</editor-fold>
}
