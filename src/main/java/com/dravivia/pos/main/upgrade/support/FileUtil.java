/*
 * Static file helpers used by the update code: make a directory path, compute a file's MD5 as a
 * string, and copy an APK bundled in assets to a path on external storage.
 */
package com.dravivia.pos.main.upgrade.support;

import android.content.Context;

import com.blankj.utilcode.util.EncryptUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

    public static void ensureDirectory(String target) {
        File file = new File(target);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders; its result is ignored, so a failure
            // is silent.
            file.mkdirs();
        }
    }

    /**
     * Returns null when the file does not exist or hashing throws, so callers must handle a null
     * hash.
     */
    public static String getFileMd5(File file) {
        String fileMd5 = null;
        try {
            if (file.exists()) {
                fileMd5 = EncryptUtils.encryptMD5File2String(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileMd5;
    }


    /**
     * 从Assets目录下拷贝APK到 SD卡目录
     *
     * @param context 上下文
     * @param outDir  SD卡上的目标文件夹，不存在时创建
     * @param apkName Assets中的APK文件名
     * @param outFile 目标文件路径
     * @return 拷贝是否成功
     */
    public static boolean copyApkFromAssets(Context context, String outDir, String apkName, String outFile) {

        try {
            File dir = new File(outDir);

            //文件夹不存在
            if (!dir.exists()) {
                //创建文件夹
                boolean mkDirResult = dir.mkdir();
                Logger.t("copyApkFromAssets").d("mkDirResult = " + mkDirResult);
                if (!mkDirResult) {
                    return false;
                }
            }

            // Throws if apkName is not among the assets, which lands in the catch and yields
            // false.
            InputStream inputStream = context.getAssets().open(apkName);

            File destFile = new File(outFile);
            // createNewFile returns false when the file already exists; the stream below then
            // overwrites it from the start.
            destFile.createNewFile();

            FileOutputStream out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];

            int len = 0;

            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.close();
            inputStream.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }
}
