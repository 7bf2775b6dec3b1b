// Stand-in for RuffianZhong's RWidgetHelper RTextView: a TextView whose background colours are set through getHelper().
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RTextView extends TextView {
    private final RBaseHelper mHelper;

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new RBaseHelper(this);
    }

    public RBaseHelper getHelper() {
        return mHelper;
    }
}
