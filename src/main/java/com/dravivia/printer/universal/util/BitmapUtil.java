/*
 * Builds new bitmaps by drawing an image or one line of text onto a base bitmap at a corner or the
 * centre. Each corner variant converts its dp offsets with dpToPx and works out a top-left point.
 * Images then go through drawBitmapAt and text through drawTextAt, and each returns a new bitmap.
 * Text is measured with the same Paint that later draws it.
 */
package com.dravivia.printer.universal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtil {

    /**
     * Offsets are dp, measured from the base's top-left to the overlay's top-left: deltaX 10 at
     * density 2 puts it 20 px in.
     */
    public static Bitmap overlayTopLeft(Context context, Bitmap origin, Bitmap other, int deltaX, int deltaY) {
        return drawBitmapAt(origin, other, dpToPx(context, deltaX), dpToPx(context, deltaY));
    }

    /**
     * Paints origin at 0,0 and then other at left,top on a fresh ARGB_8888 bitmap of origin's
     * size, so other lies on top and anything outside is clipped; a null origin gives null.
     */
    private static Bitmap drawBitmapAt(Bitmap origin, Bitmap other, int left, int top) {
        if (origin == null) {
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(origin, 0, 0, null);
        canvas.drawBitmap(other, left, top, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmOverlay;
    }

    /**
     * Offsets are subtracted after the overlay's own size: a 384x200 base, a 100x50 overlay and 0
     * dp give left 284, top 150.
     */
    public static Bitmap overlayBottomRight(Context context, Bitmap origin, Bitmap other, int deltaX, int deltaY) {
        return drawBitmapAt(origin, other, origin.getWidth() - other.getWidth() - dpToPx(context, deltaX),
                origin.getHeight() - other.getHeight() - dpToPx(context, deltaY));
    }

    public static Bitmap overlayTopRight(Context context, Bitmap origin, Bitmap other, int deltaX, int deltaY) {
        return drawBitmapAt(origin, other, origin.getWidth() - other.getWidth() - dpToPx(context, deltaX),
                dpToPx(context, deltaY));
    }

    public static Bitmap overlayBottomLeft(Context context, Bitmap origin, Bitmap other, int deltaX, int deltaY) {
        return drawBitmapAt(origin, other, dpToPx(context, deltaX), origin.getHeight() - other.getHeight() - dpToPx(context, deltaY));
    }

    /**
     * Integer halving floors odd gaps, so a 101 px gap starts the overlay at 50; an overlay larger
     * than the base gets a negative position.
     */
    public static Bitmap overlayCenter(Bitmap origin, Bitmap other) {
        return drawBitmapAt(origin, other, (origin.getWidth() - other.getWidth()) / 2,
                (origin.getHeight() - other.getHeight()) / 2);
    }

    /**
     * drawText takes the baseline as y, so rect.height() is added to push the glyphs below deltaY
     * instead of above it.
     */
    public static Bitmap drawTextTopLeft(Context context, Bitmap origin, String text, int textSize, int textColor, int deltaX, int deltaY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSize));

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        return drawTextAt(context, origin, text, paint, rect, dpToPx(context, deltaX), dpToPx(context, deltaY) + rect.height());
    }

    /**
     * The baseline sits deltaY dp above the bottom edge, so descenders can reach below it; x
     * subtracts the measured width to right-align.
     */
    public static Bitmap drawTextBottomRight(Context context, Bitmap origin, String text, int textSize, int textColor, int deltaX, int deltaY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSize));

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        return drawTextAt(context, origin, text, paint, rect,
                origin.getWidth() - rect.width() - dpToPx(context, deltaX),
                origin.getHeight() - dpToPx(context, deltaY));
    }

    public static Bitmap drawTextTopRight(Context context, Bitmap origin, String text, int textSize, int textColor, int deltaX, int deltaY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSize));

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        return drawTextAt(context, origin, text, paint, rect,
                origin.getWidth() - rect.width() - dpToPx(context, deltaX),
                dpToPx(context, deltaY) + rect.height());
    }

    public static Bitmap drawTextBottomLeft(Context context, Bitmap origin, String text, int textSize, int textColor, int deltaX, int deltaY) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSize));

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        return drawTextAt(context, origin, text, paint, rect,
                dpToPx(context, deltaX),
                origin.getHeight() - dpToPx(context, deltaY));
    }

    /**
     * Baseline (height + textHeight)/2 centres the glyph box: base 100 and bounds 20 give baseline
     * 60, text spanning about 40 to 60.
     */
    public static Bitmap drawTextCenter(Context context, Bitmap origin, String text, int textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSize));

        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        return drawTextAt(context, origin, text, paint, rect,
                (origin.getWidth() - rect.width()) / 2,
                (origin.getHeight() + rect.height()) / 2);
    }

    /**
     * Draws on a mutable copy of origin in its own config, or in ARGB_8888 when getConfig()
     * returns null, so the caller's bitmap is not drawn on.
     */
    private static Bitmap drawTextAt(Context context, Bitmap origin, String text, Paint paint, Rect rect, int left, int top) {
        Bitmap.Config config = origin.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap overlay = origin.copy(config, true);

        Canvas canvas = new Canvas(overlay);
        canvas.drawText(text, left, top, paint);

        return overlay;
    }

    /**
     * 位图缩放
     *
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @return 新的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        // Null or a zero target size returns the input itself.
        if (newWidth == 0 || newHeight == 0 || bitmap == null) {
            return bitmap;
        }
        // 获得Bitmap的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算出缩放比例
        float widthScale = (float) (newWidth / width);
        float heightScale = (float) (newHeight / height);

        // 矩阵对象
        Matrix matrix = new Matrix();
        // 调整图片的大小
        matrix.postScale(widthScale, heightScale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

    }

    /**
     * Android尺寸dp转像素px
     *
     * @param context
     * @param dpVal
     * @return
     */
    public static int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the cast rounds non-negative results: 10 dp at density 2.75 is 27.5,
        // giving 28 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }

	/**
	 * 创建指定宽度和背景色的位图，并将图片居中绘制其上
	 *
	 * @param width 背景宽度
	 * @param color 背景颜色
	 * @param other 图片源
	 * @return
	 */
    public static Bitmap createBackground(int width, int color, Bitmap other) {
		// Background height comes from other; it is filled in RGB_565 and other is centred on it,
		// e.g. width 384 and a 200 px image put it at left 92.
		Bitmap bmOverlay = Bitmap.createBitmap(width, other.getHeight(), Bitmap.Config.RGB_565);
		bmOverlay.eraseColor(color);
		return overlayCenter(bmOverlay, other);
	}
}
