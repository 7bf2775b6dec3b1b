/*
 * Directory paths under external storage, built when the class loads. The image directory is
 * created at that point, so callers append file names directly.
 */
package com.dravivia.pos.main.session;

import android.os.Environment;

import java.io.File;

/**
 * 应用在存储卡上的目录
 */
public class AppPaths {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dravivia";

    // 上传图片前的本地缓存目录（以 / 结尾，直接拼接文件名）
    public static final String IMAGE_DIR = ROOT_DIR + File.separator + "image" + File.separator;

    static {
        // Runs once, on first use of the class. The boolean result of mkdirs is not checked.
        new File(IMAGE_DIR).mkdirs();
    }
}
