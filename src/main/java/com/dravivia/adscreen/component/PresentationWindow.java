/*
 * Each onStart asks the subclass for its layout and calls setContentView only when the id differs
 * from the one shown. shownLayoutId starts at 0, which no resource id uses, so the first start
 * always sets content.
 */
package com.dravivia.adscreen.component;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

/**
 * 副屏上的窗口，内容布局由 getLayoutId 给出；每次显示时若布局变了（横竖屏切换）就换上新布局
 */
public abstract class PresentationWindow extends Presentation {

    private int shownLayoutId;

    public PresentationWindow(Context outerContext, Display display) {
        super(outerContext, display);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onStart() {
        super.onStart();
        int layoutId = getLayoutId();
        // When the layout switches, views looked up from the earlier layout are no longer on
        // screen.
        if (layoutId != shownLayoutId) {
            setContentView(layoutId);
            shownLayoutId = layoutId;
        }
    }
}
