package com.dravivia.common.android.common.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文本工具
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * 显示 text，并把其中第一次出现的 mark 标红
     */
    public static void textMarkRed(String mark, String text, TextView textView) {
        if (textView == null) {
            return;
        }
        if (isEmpty(text) || isEmpty(mark) || !text.contains(mark)) {
            textView.setText(text);
            return;
        }
        int start = text.indexOf(mark);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, start + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }
}
