/*
 * Renders content as a Code 128 barcode into an ARGB bitmap by copying ZXing's bit matrix pixel by
 * pixel.
 */
package com.dravivia.printer.universal.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * 生成 Code128 条码图片
 */
public class BarcodeGenerator {

    public static Bitmap generate(String content, int width, int height) {
        try {
            BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height);
            // The matrix size, not the requested width and height, sets the bitmap size.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major fill: pixel (x, y) sits at y * w + x, with set bits black and
                    // clear bits white.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // On WriterException a blank bitmap of the requested size is returned, so the caller
            // still gets an image.
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
