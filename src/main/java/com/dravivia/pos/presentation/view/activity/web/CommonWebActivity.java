/*
 * Generic screen that loads one URL, passed as an intent extra, in an X5 web view. It finishes at
 * once when the URL is missing. The back key walks the page history first and closes the screen
 * only when there is none. The web view is torn down in onDestroy, and no events are handled.
 */
package com.dravivia.pos.presentation.view.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.component.X5WebView;

/**
 * 通用 Web Activity
 */
public class CommonWebActivity extends BaseCommonActivity<BaseEvent> {

    private final static String PARAM_URL = "PARAM_URL";

    private X5WebView webView;
    private X5WebHelper webHelper;

    /**
     * The URL travels in the PARAM_URL extra that initWebView reads back.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_web_with_x5;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initWebView() {
        String path = getIntent().getStringExtra(PARAM_URL);
        // An empty or missing URL ends the activity before the view is looked up, so webView stays
        // null.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        webView = (X5WebView) findViewById(R.id.native_webview);
        // Unlike the back-office screen, no JavaScript bridge is passed here, only a main-looper
        // handler.
        webHelper = new X5WebHelper(this, webView, new Handler(Looper.getMainLooper()));
        webHelper.init(path);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed: it steps back through page history, and closes the
            // screen once no history is left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early finish in initWebView, where the view was never
        // assigned.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
