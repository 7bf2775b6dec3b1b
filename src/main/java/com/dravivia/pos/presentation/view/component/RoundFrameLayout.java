/*
 * Rounds the corners of this FrameLayout's drawn content. Children are drawn into an offscreen
 * layer, and each corner's outer wedge is then erased with a DST_OUT paint before the layer merges
 * back. Each corner has its own radius, read from styled attributes in the constructor with a
 * shared radius as the default, and a radius of 0 leaves that corner square. Only what
 * dispatchDraw draws is masked, so the view's own background, drawn earlier in the draw pass, is
 * not rounded.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravivia.pos.R;

/**
 * Description:自定义圆角的FrameLayout
 */
public class RoundFrameLayout extends FrameLayout {

    /**
     * 四个角 内部 圆角 半径
     */
    private float topLeftRadius = 20;
    /**
     * Radii in pixels; the value 20 applies only when the view is built without attributes, since
     * any attribute set replaces all four radii with styled values or their shared default.
     */
    private float topRightRadius = 20;
    private float bottomLeftRadius = 20;
    private float bottomRightRadius = 20;
    /**
     * An opaque fill with DST_OUT removes the layer's pixels wherever it paints, leaving those
     * areas transparent.
     */
    private Paint maskPaint;
    /**
     * No transfer mode, so the layer composites normally when it is restored.
     */
    private Paint layerPaint;


    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            // Styleable index 2 is the shared radius; indices 3, 4, 0 and 1 give top-left,
            // top-right, bottom-left and bottom-right and fall back to it. E.g. with only index 2
            // set to 8px, all four corners are 8px.
            float radius = a.getDimension(2, 0);
            topLeftRadius = a.getDimension(3, radius);
            topRightRadius = a.getDimension(4, radius);
            bottomLeftRadius = a.getDimension(0, radius);
            bottomRightRadius = a.getDimension(1, radius);
            a.recycle();
        }
        maskPaint = new Paint();
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }


    /**
     * Children are drawn inside the saved layer before the masks, so the erase affects only this
     * view's pixels and not whatever lies beneath on the window canvas.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 新建图层
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        // draw children
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // restore
        canvas.restore();
    }


    /**
     * 左上角正方形去掉一个弧 得到圆角
     *
     * @param canvas
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // The path is the corner square minus a quarter circle: from (0,r) up to the corner,
        // across to (r,0), then an arc back. E.g. r=20 erases the part of the 20x20 square outside
        // the circle centred at (20,20).
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // Starts at -90 (the top point of the circle) and sweeps -90 counter-clockwise to the
            // left point (0,r).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }


    /**
     * 右上角正方形去掉一个弧 得到圆角
     *
     * @param canvas
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // Starts at 0 (the right point (w,r)) and sweeps -90 to the top point (w-r,0), closing
            // the wedge with the two edge lines.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, 0 + topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }


    /**
     * 左下角正方形去掉一个弧 得到圆角
     *
     * @param canvas
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // Starts at 90 (the bottom point (r,h)) and sweeps 90 clockwise to the left point
            // (0,h-r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, 0 + bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }


    /**
     * 右下角正方形去掉一个弧 得到圆角
     *
     * @param canvas
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // Starts at 0 (the right point (w,h-r)) and sweeps 90 to the bottom point (w-r,h).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }
}
