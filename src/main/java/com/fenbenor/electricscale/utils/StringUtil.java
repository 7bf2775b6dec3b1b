/*
 * Tells whether a string holds at least one ASCII letter. Null gives false, and Chinese or
 * full-width letters never match: "可乐A" is true and "可乐" is false.
 */
package com.fenbenor.electricscale.utils;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern LETTER = Pattern.compile("[a-zA-Z]");

    /**
     * 是否包含字母（大华秤的商品名称不能包含字母）
     */
    public static boolean judgeContainsStr(String str) {
        return str != null && LETTER.matcher(str).find();
    }
}
