/*
 * Reads a whole asset file into memory and decodes it as UTF-8. When opening or reading fails,
 * such as for a missing file, it logs the failure and returns null.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 文件
 */
public class AssetUtil {

    /**
     * @return 文件内容（UTF-8），读取失败返回null
     */
    public static String readAsset(Context context, String fileName) {
        // Both streams are closed by try-with-resources on success and on failure.
        try (InputStream in = context.getAssets().open(fileName);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("readAsset " + fileName + " failed: " + e.getMessage());
            return null;
        }
    }
}
