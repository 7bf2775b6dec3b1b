/*
 * Turns a bitmap into a dot-image command and appends it to the current thread's ticket buffer,
 * narrowing any image wider than 384 dots first.
 */
package com.dravivia.printer.universal.ticket;

import android.graphics.Bitmap;

import com.garnovex.cmd.PrintCmd;
import com.dravivia.printer.universal.util.BitmapConverter;

/**
 * 把图片转成点阵位图指令写入小票，宽度超过 58mm 纸的 384 点时先缩放
 */
public class BitmapPrinter {

    private static final int MAX_WIDTH = 384;

    public static void print(Bitmap bitmap) {
        // Null or recycled bitmaps are skipped because their pixels cannot be read.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (bitmap.getWidth() > MAX_WIDTH) {
            bitmap = BitmapConverter.resizeToWidth(bitmap, MAX_WIDTH);
        }
        // Width and height are read after any resize so they match the pixel data; the command
        // only lands if PrinterOutput.begin ran on this thread.
        PrinterOutput.print(PrintCmd.PrintDiskImagefile(BitmapConverter.getPixels(bitmap), bitmap.getWidth(), bitmap.getHeight()));
    }
}
