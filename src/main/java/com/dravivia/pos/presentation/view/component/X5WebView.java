/*
 * A WebView on the com.tencent.smtt.sdk engine whose settings are applied once in the constructor.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核的WebView，打开JavaScript与DOM存储
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        // The one-argument constructor comes here with null attrs, so both paths get the same
        // settings.
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Scripts may open windows without a user gesture. The wide viewport with overview mode
        // lays a page out at its declared viewport width and zooms it out to fit the view.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
