package com.dravivia.adscreen.component;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

/**
 * 副屏上的窗口，内容布局由 getLayoutId 给出
 */
public abstract class PresentationWindow extends Presentation {

    public PresentationWindow(Context outerContext, Display display) {
        super(outerContext, display);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
