/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout: a centred row holding a progress
 * spinner, a tinted pull-down arrow, a fixed gap and a tip label. onStateChanged switches the text
 * and chooses between the arrow, shown while pulling, and the spinner, shown while refreshing. The
 * arrow's rotation is animated to 180 degrees when a release would refresh and back to 0
 * otherwise. onStartAnimator starts the spinner, and onFinish stops it and writes a success or
 * failure message.
 */
package com.dravivia.pos.presentation.view.component.smart_refresh_component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.dravivia.pos.R;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    private ProgressDrawable progressDrawable;
    /**
     * Its rotation is animated in onStateChanged, so it flips over when the pull reaches the
     * release-to-refresh state and returns upright when the pull falls back.
     */
    private ImageView arrowView;
    private ImageView progressView;
    private TextView tipText;

    /**
     * Every constructor ends in initView, so XML-inflated and code-built headers get the same
     * children.
     */
    public CustomRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        Resources resources = context.getResources();
        setGravity(Gravity.CENTER);

        tipText = new TextView(context);

        progressDrawable = new ProgressDrawable();
        arrowView = new ImageView(context);
        progressView = new ImageView(context);
        progressView.setImageDrawable(progressDrawable);

        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_18));
        tipText.setTextColor(Color.parseColor("#666666"));

        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_pull_down_arrow);
        // Tints the arrow with the same colour used for the label text.
        DrawableCompat.setTint(drawable, Color.parseColor("#666666"));
        arrowView.setImageDrawable(drawable);

        // Spinner and arrow both get dp_18 squares side by side. Setting one to GONE in
        // onStateChanged removes it from layout, so the other sits directly beside the gap.
        addView(progressView, resources.getDimensionPixelSize(R.dimen.dp_18), resources.getDimensionPixelSize(R.dimen.dp_18));
        addView(arrowView, resources.getDimensionPixelSize(R.dimen.dp_18), resources.getDimensionPixelSize(R.dimen.dp_18));
        addView(new View(context), resources.getDimensionPixelSize(R.dimen.dp_12), resources.getDimensionPixelSize(R.dimen.dp_12));
        addView(tipText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Keeps the header at least dp_100 tall whatever its children measure.
        setMinimumHeight(resources.getDimensionPixelSize(R.dimen.dp_100));
    }

    //<editor-fold desc="RefreshHeader">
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
     * This callback, onMoving and onReleased are empty, so the look changes only through
     * onStateChanged, onStartAnimator and onFinish.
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
        // Starts the spinner animation; onStateChanged only controls whether it is visible.
        progressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The result text written below stays until the next onStateChanged call reaches the None
        // branch and resets the prompt.
        progressDrawable.stop();
        if (success) {
            tipText.setText("刷新完成");
        } else {
            tipText.setText("刷新失败");
        }
        return 500;//延迟500毫秒之后再弹回
    }

    /**
     * Theme colours from the layout are ignored, so the label and arrow keep their fixed colour.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed, such as RefreshFinish, change nothing, so the result text from
        // onFinish stays visible while the header closes.
        switch (newState) {
            // None and PullDownToRefresh share one branch. Returning to either state therefore
            // restores the pull prompt, which also undoes the spinner and flipped arrow left by
            // Refreshing or ReleaseToRefresh.
            case None:
            case PullDownToRefresh:
                tipText.setText("下拉开始刷新");
                arrowView.setVisibility(View.VISIBLE);//显示下拉箭头
                progressView.setVisibility(View.GONE);//隐藏动画

                arrowView.animate().rotation(0);//箭头转回原位

                break;
            // Only visibility changes here; the spinner's animation is started separately in
            // onStartAnimator.
            case Refreshing:
                tipText.setText("正在刷新");
                progressView.setVisibility(View.VISIBLE);//显示加载动画
                arrowView.setVisibility(View.GONE);//隐藏下拉箭头
                break;
            // Changes only the text and rotation, leaving visibility as the pull branch set it.
            case ReleaseToRefresh:
                tipText.setText("释放立即刷新");
                arrowView.animate().rotation(180);//箭头旋转180度
                break;
            default:
                break;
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
    //</editor-fold>
}
