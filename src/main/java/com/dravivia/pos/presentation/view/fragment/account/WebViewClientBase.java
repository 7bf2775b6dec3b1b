/*
 * Routes WebView events to overridable hooks. init installs a WebViewClient on the given X5WebView
 * whose overrides forward URL interception, page finish and load errors to this object's methods,
 * so init must come before loadUrl for the hooks to see the page. Subclasses override only the
 * hooks they need; the defaults let the WebView load every URL itself and ignore the other events.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dravivia.pos.presentation.view.component.X5WebView;

/**
 * X5 WebView 的页面回调：拦截跳转、页面加载完成、加载出错
 */
public abstract class WebViewClientBase {

    private static final String TAG = "WebViewClientBase";

    private Context context;

    public void init(Context context, X5WebView webView) {
        this.context = context;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hook's return value decides interception; the default false lets the WebView
                // handle the navigation itself.
                return WebViewClientBase.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewClientBase.this.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error code and description are only logged here; subclasses get onLoadError
                // with no arguments.
                Logger.t(TAG).d("onReceivedError ### errorCode = " + errorCode + " description = " + description);
                onLoadError();
            }
        });
    }

    public void loadUrl(X5WebView webView, String url) {
        Logger.t(TAG).d("loadUrl ### url = " + url);
        webView.loadUrl(url);
    }

    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    protected void onPageFinished(String url) {
    }

    protected void onLoadError() {
    }
}
