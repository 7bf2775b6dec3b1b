// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) EncryptUtils: the MD5 of a file as upper-case hex.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    public static String encryptMD5File2String(File file) {
        if (file == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[256 * 1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    md.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            byte[] bytes = md.digest();
            char[] ret = new char[bytes.length << 1];
            for (int i = 0, j = 0; i < bytes.length; i++) {
                ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
                ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(ret);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
