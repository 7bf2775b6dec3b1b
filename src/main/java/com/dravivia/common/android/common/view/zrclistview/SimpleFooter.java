/*
 * Draws the load-more row at the bottom of ZrcListView. setShown switches the measured height
 * between 0 and 48 dp, so a hidden footer stays in the list but takes up no space. setLoading only
 * swaps the label and redraws. Three dots are drawn in a row to the left of the centred text.
 */
package com.dravivia.common.android.common.view.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * ZrcListView 的加载更多尾：开启加载更多时显示，加载中画三个圆点和文字
 */
public class SimpleFooter extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int footerHeight;
    private boolean shown;
    private boolean loading;

    public SimpleFooter(Context context) {
        super(context);
        footerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff999999);
        circlePaint.setColor(0xff24ad9d);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    void setShown(boolean shown) {
        // Relayout happens only on an actual change, since the measured height depends on shown.
        if (this.shown != shown) {
            this.shown = shown;
            requestLayout();
        }
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), shown ? footerHeight : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) {
            return;
        }
        String text = loading ? "正在加载..." : "上拉加载更多";
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Example: at density 2 the height is 96 px, so the radius is 8 px and the dot centres sit
        // 16, 40 and 64 px left of the text's left edge, leaving 8 px gaps between dots.
        float radius = footerHeight / 12f;
        float textWidth = textPaint.measureText(text);
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(centerX - textWidth / 2f - radius * (2 + 3 * i), centerY, radius, circlePaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically on centerY.
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }
}
