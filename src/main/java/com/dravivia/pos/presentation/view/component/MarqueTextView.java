/*
 * A single-line text view whose overflowing text scrolls as a marquee instead of being cut off.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 单行跑马灯文字（setSelected(true) 后滚动）
 */
public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context) {
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end. Scrolling starts only once the view is
        // selected or focused.
        setMarqueeRepeatLimit(-1);
    }
}
