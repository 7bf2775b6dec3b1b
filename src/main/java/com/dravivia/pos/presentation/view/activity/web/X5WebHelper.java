/*
 * Configures an X5 WebView, loads a URL and lets native code call page JavaScript. init must come
 * first. It registers the optional JS interface, enables JavaScript, file access and DOM storage,
 * turns off the cache, installs clients that track load timing and errors and forward file chooser
 * requests, then loads the URL. callJs builds a javascript: URL from a function name and quoted
 * arguments and loads it through the handler. isLoadError reports whether the latest page load hit
 * an error.
 */
package com.dravivia.pos.presentation.view.activity.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dravivia.pos.presentation.view.component.X5WebView;

/**
 * X5 WebView 辅助类（同 NativeWebHelper，用于X5内核）
 */
public class X5WebHelper {
    private static final String TAG = "X5Web";
    private final String jsCallTemplate = "javascript:%s(%s)";
    private Activity activity;
    private X5JsInterfaceBase jsInterface;
    /**
     * callJs posts through this handler, so the web view is touched on the handler's thread rather
     * than the caller's.
     */
    private Handler handler;
    private X5WebView webView;
    /**
     * Reset at each page start and set by onReceivedError, so it reflects only the most recent
     * load.
     */
    private boolean loadError = false;
    private long pageStartMillis;

    public X5WebHelper(Activity activity, X5WebView webView, X5JsInterfaceBase jsInterface, Handler handler) {
        this.activity = activity;
        this.webView = webView;
        this.jsInterface = jsInterface;
        this.handler = handler;
    }

    public X5WebHelper(Activity activity, X5WebView webView, Handler handler) {
        this(activity, webView, null, handler);
    }

    public void init(String url) {
        WebSettings settings = webView.getSettings();
        if (jsInterface != null) {
            // Registered as JavaScriptInterface before the URL loads, so page scripts can reach it
            // from the first load; skipped when the constructor without an interface was used.
            webView.addJavascriptInterface(jsInterface, "JavaScriptInterface");
        }
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.t(TAG).d("onPageStarted ### load url = " + url);
                loadError = false;
                pageStartMillis = System.currentTimeMillis();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.t(TAG).d("onPageFinished ### takeTime = " + (System.currentTimeMillis() - pageStartMillis) + " ### load url = " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.t(TAG).d("onReceivedError ### errorCode = " + errorCode + " description = " + description);
                loadError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every link itself instead of handing it
                // elsewhere.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Only a BackStageWithX5Activity can take a file chooser request; for any other
                // activity false is returned and the request is not handled here.
                if (!(activity instanceof BackStageWithX5Activity)) {
                    return false;
                }
                BackStageWithX5Activity backStage = (BackStageWithX5Activity) activity;
                // The callback is stored on the activity before openFileChooser runs, so it is
                // already set when that method executes.
                backStage.filePathCallbacks = filePathCallback;
                backStage.openFileChooser();
                return true;
            }
        });

        webView.loadUrl(url);
    }

    /**
     * 页面加载出错（如无网络），网络恢复后可重新加载
     */
    public boolean isLoadError() {
        return loadError;
    }

    public void callJs(String method, Object... values) {
        // Example: callJs("show", 1, "a") builds javascript:show('1','a'); with no values it
        // builds javascript:show().
        final String callJsParam = String.format(jsCallTemplate, method, joinJsArgs(values));
        Logger.d("callJsParam:" + callJsParam);
        handler.post(() -> webView.loadUrl(callJsParam));
    }

    private String joinJsArgs(Object... args) {
        // Null or empty arguments return an empty string, which also keeps deleteCharAt below from
        // running on an empty builder.
        if (args == null || args.length < 1) return "";

        StringBuilder jsArgs = new StringBuilder("");
        for (Object arg : args) {
            jsArgs.append("'");
            jsArgs.append(arg);
            jsArgs.append("',");
        }
        // Each argument is appended through its string form (a null becomes null) inside single
        // quotes and followed by a comma; the trailing comma is dropped here.
        return jsArgs.deleteCharAt(jsArgs.length() - 1).toString();
    }

    /**
     * JavaScript 交互接口
     */
    public static abstract class X5JsInterfaceBase {

        protected Context context;

        public X5JsInterfaceBase(Context context) {
            this.context = context;
        }
    }
}
