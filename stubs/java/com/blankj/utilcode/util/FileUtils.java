// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) FileUtils: file delete, length and directory name.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static String getDirName(String filePath) {
        if (StringUtils.isSpace(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? "" : filePath.substring(0, lastSep + 1);
    }

    public static long getFileLength(String filePath) {
        return StringUtils.isSpace(filePath) ? -1 : getFileLength(new File(filePath));
    }

    public static long getFileLength(File file) {
        if (file == null || !file.isFile()) {
            return -1;
        }
        return file.length();
    }
}
