/*
 * Scales bitmaps to a target width and reads their pixels as one int array.
 */
package com.dravivia.printer.universal.util;

import android.graphics.Bitmap;

/**
 * 打印位图的像素与缩放
 */
public class BitmapConverter {

    /**
     * 按宽度等比缩放
     */
    public static Bitmap resizeToWidth(Bitmap bitmap, int width) {
        // A null bitmap or zero width returns the input unchanged, which also avoids dividing by
        // zero below.
        if (bitmap == null || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // Keeps the aspect ratio with integer division: 200x100 scaled to width 384 gives height
        // 192, and a result of 0, as for 1000x1 to width 100, is raised to 1.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 逐行的 ARGB 像素
     */
    public static int[] getPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so row y starts at index y * width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
