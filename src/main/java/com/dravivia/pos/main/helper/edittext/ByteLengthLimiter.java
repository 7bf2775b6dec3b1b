/*
 * Caps an EditText's text by a weighted length, counting characters below 128 as one unit and all
 * others as two, and trims any excess after each change. The constructor sets the budget,
 * attachWatcher registers the listener, and applyLimit does both in one call.
 */
package com.dravivia.pos.main.helper.edittext;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dravivia.pos.main.helper.watcher.LoadingCallback;

/**
 * 类描述：EditText输入字节长度的限制工具类
 */

public class ByteLengthLimiter {
    private EditText editText;
    private int maxBytes = 1000; //最多输入多少个中文 或者 2*多少个英文字符

    public ByteLengthLimiter(EditText editText, int maxWords) {
        this.editText = editText;
        this.maxBytes = maxWords * 2; //最多输入多少个中文 或者 2*多少个英文字符
    }

    public void attachWatcher() {
        editText.addTextChangedListener(new LoadingCallback() {
            @Override
            public void afterTextChanged(Editable s) {
                String editable = editText.getText().toString();
                if (TextUtils.isEmpty(editable)) return;

                String str = editable;
                int strLength = 0;
                int currentIndex = 0;
                // With maxBytes 4 and "abcde", the scan ends after "e" at a total of 5, with
                // currentIndex 5.
                while (strLength <= maxBytes && currentIndex < str.length()) {
                    char c = str.charAt(currentIndex++);
                    if (c < 128) {
                        strLength++;
                    } else {
                        strLength=strLength+2;
                    }
                }
                if (strLength > maxBytes) {
                    // Pre-decrementing drops the character that crossed the budget, leaving
                    // "abcd"; setText re-enters this listener, and that second pass stays within
                    // the budget.
                    String tempString = str.substring(0, --currentIndex);
                    editText.setText(tempString);
                    editText.setSelection(tempString.length());
                }
            }
        });
    }

    public static void applyLimit(EditText editText, int maxWords) {
        new ByteLengthLimiter(editText, maxWords).attachWatcher();
    }
}
