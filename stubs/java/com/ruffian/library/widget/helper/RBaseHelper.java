// Stand-in for RuffianZhong's RWidgetHelper RBaseHelper: gives its view a background that changes colour while pressed.
package com.ruffian.library.widget.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class RBaseHelper {
    private final View mView;
    private Drawable mBackgroundNormal;
    private Drawable mBackgroundPressed;

    public RBaseHelper(View view) {
        mView = view;
        mBackgroundNormal = view.getBackground();
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        mBackgroundNormal = new ColorDrawable(color);
        applyBackground();
        return this;
    }

    public RBaseHelper setBackgroundColorPressed(int color) {
        mBackgroundPressed = new ColorDrawable(color);
        applyBackground();
        return this;
    }

    private void applyBackground() {
        if (mBackgroundPressed == null) {
            mView.setBackground(mBackgroundNormal);
            return;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, mBackgroundPressed);
        background.addState(new int[]{}, mBackgroundNormal != null ? mBackgroundNormal : new ColorDrawable(Color.TRANSPARENT));
        mView.setBackground(background);
    }
}
