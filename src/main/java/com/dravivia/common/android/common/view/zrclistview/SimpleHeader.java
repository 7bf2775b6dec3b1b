/*
 * Pull-to-refresh header for ZrcListView. Its measured height is visibleHeight, which the list
 * sets as the finger drags. It also holds one of the STATE_ constants, chosen by the list, and
 * that state picks the label. The fixed refreshHeight of 56 dp is the threshold the list uses to
 * decide whether a release starts a refresh. Nothing here changes the state or height on its own.
 */
package com.dravivia.common.android.common.view.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * ZrcListView 的下拉刷新头：高度随下拉距离变化，显示一个圆点和状态文字
 */
public class SimpleHeader extends View {

    /**
     * IDLE and PULLING share the default label. SUCCESS and FAIL are shown briefly after a refresh
     * ends.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PULLING = 1;
    static final int STATE_READY = 2;
    static final int STATE_REFRESHING = 3;
    static final int STATE_SUCCESS = 4;
    static final int STATE_FAIL = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int refreshHeight;
    private int visibleHeight;
    private int state = STATE_IDLE;

    public SimpleHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (56 * density);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff666666);
        circlePaint.setColor(0xff24ad9d);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    int getRefreshHeight() {
        return refreshHeight;
    }

    int getVisibleHeight() {
        return visibleHeight;
    }

    int getState() {
        return state;
    }

    void setVisibleHeight(int height) {
        // Negative values clamp to 0, so an upward drag can collapse the header but not invert it.
        // An unchanged height skips the relayout.
        int newHeight = Math.max(0, height);
        if (newHeight != visibleHeight) {
            visibleHeight = newHeight;
            requestLayout();
        }
    }

    void setState(int state) {
        // Any int is accepted, and an unknown value shows the default label.
        this.state = state;
        invalidate();
    }

    private String getStateText() {
        switch (state) {
            case STATE_READY:
                return "松开刷新";
            case STATE_REFRESHING:
                return "正在刷新...";
            case STATE_SUCCESS:
                return "刷新成功";
            case STATE_FAIL:
                return "刷新失败";
            default:
                return "下拉刷新";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), visibleHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (visibleHeight == 0) {
            return;
        }
        // Content is anchored to the bottom refreshHeight strip. While the header is shorter than
        // that, the content is partly above the top edge and clipped. When the header is taller,
        // the extra space opens above the content.
        float centerY = getHeight() - refreshHeight / 2f;
        // Example: at density 2, refreshHeight is 112 px, so the radius is 11.2 px and the dot's
        // centre is 22.4 px left of the text.
        float radius = refreshHeight / 10f;
        float textWidth = textPaint.measureText(getStateText());
        float centerX = getWidth() / 2f;
        canvas.drawCircle(centerX - textWidth / 2f - radius * 2, centerY, radius, circlePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(getStateText(), centerX, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }
}
