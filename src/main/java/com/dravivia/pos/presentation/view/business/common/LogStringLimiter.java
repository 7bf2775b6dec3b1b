/*
 * Guards log output: empty text passes through unchanged, and text longer than 200 characters is
 * replaced by a fixed notice rather than cut short.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.common.android.common.utils.ObjectUtil;

public class LogStringLimiter {
    public static final int MAX_LENGTH = 200;

    public static String limitLength(String text) {
        if (ObjectUtil.isEmpty(text)) return text;

        if (text.length() > MAX_LENGTH) {
            return "The logger string too long, the size more than the max length " + MAX_LENGTH + ".";
        }

        return text;
    }
}
