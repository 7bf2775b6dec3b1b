// Stand-in for gqjjqg's android-extend ImageConverter: converts a Bitmap into an NV21 frame (in Java,
// in place of the library's native converter).
package com.guo.android_extend.image;

import android.graphics.Bitmap;

public class ImageConverter {
    public static final int CP_PAF_NV21 = 0x802;

    private int mWidth;
    private int mHeight;
    private int mFormat;

    public void initial(int width, int height, int format) {
        // The library converts to other formats too, but here any format other than NV21 throws.
        if (format != CP_PAF_NV21) {
            throw new IllegalArgumentException("only NV21 output is supported, format = " + format);
        }
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public boolean convert(Bitmap bitmap, byte[] data) {
        if (mFormat != CP_PAF_NV21 || bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight
                || data.length < mWidth * mHeight * 3 / 2) {
            return false;
        }
        int[] argb = new int[mWidth * mHeight];
        bitmap.getPixels(argb, 0, mWidth, 0, 0, mWidth, mHeight);
        int uvIndex = mWidth * mHeight;
        for (int j = 0; j < mHeight; j++) {
            for (int i = 0; i < mWidth; i++) {
                int pixel = argb[j * mWidth + i];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                data[j * mWidth + i] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < data.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    data[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    data[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return true;
    }

    public void destroy() {
        mWidth = 0;
        mHeight = 0;
        mFormat = 0;
    }
}
