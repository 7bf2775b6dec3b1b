/*
 * Adds nothing to AppCompatEditText. The three constructors pass straight through, so the view can
 * be built in code or inflated from XML, with or without a default style attribute.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 扫码枪/读卡器输入框
 */
public class EnhanceEditText extends AppCompatEditText {

    public EnhanceEditText(Context context) {
        super(context);
    }

    public EnhanceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhanceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
