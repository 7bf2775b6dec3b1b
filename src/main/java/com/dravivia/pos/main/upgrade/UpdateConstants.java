package com.dravivia.pos.main.upgrade;

import com.dravivia.pos.main.session.AppPaths;

import java.io.File;

/**
 * 升级相关目录
 */
public class UpdateConstants {

    // 存储目录（字体等资源文件）
    public static final String STORAGE_DIR = AppPaths.ROOT_DIR;

    // 安装包目录
    public static final String apkDir = STORAGE_DIR + File.separator + "apk";
}
