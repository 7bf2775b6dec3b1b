/*
 * Renders a view onto a white ARGB bitmap and saves bitmaps as PNG files with timestamped names.
 */
package com.dravivia.printer.universal.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.dravivia.printer.universal.driver.base.PrinterLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 标签预览图：把标签编辑视图绘成图片并保存
 */
public class LabelBitmapUtil {

    private static final String TAG = "LabelBitmapUtil";

    public static Bitmap viewToBitmap(View view) {
        // Width and height are clamped to at least 1 because createBitmap rejects a size of zero,
        // as a view that is not yet laid out would give. Such a view yields a 1x1 white bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first, so transparent areas of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(View view) {
        return viewToBitmap(view);
    }

    /**
     * 保存为 PNG，返回文件路径；失败返回 null
     */
    public static String saveBitmap(Bitmap bitmap, String dir) {
        File folder = new File(dir);
        // Creates missing folders. It returns null only when the folder is absent and cannot be
        // created.
        if (!folder.exists() && !folder.mkdirs()) {
            PrinterLog.error(TAG, "创建标签图片目录失败 ### dir = " + dir);
            return null;
        }
        // Names take the form label_ followed by the current milliseconds and .png.
        File file = new File(folder, "label_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            PrinterLog.error(TAG, "保存标签图片失败 ### " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
