/*
 * Converts printable ASCII to its full-width form. A space becomes U+3000, and characters from
 * 0x21 to 0x7E shift by 0xFEE0, so 'A' becomes U+FF21. Other characters pass through unchanged,
 * and null yields an empty string.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.util;

/**
 * 半角字符转全角，使数字、字母、符号也有GB2312区位码
 */
public class ChineseConverter {

    public static String convert(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < '\u007f') {
                chars[i] = (char) (chars[i] + 0xFEE0);
            }
        }
        return new String(chars);
    }
}
