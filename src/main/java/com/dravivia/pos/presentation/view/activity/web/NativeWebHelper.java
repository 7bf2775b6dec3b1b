/*
 * Sets up a plain Android WebView for BackStageActivity and offers small helpers to drive it. init
 * configures settings and exposes the JS bridge, then loadUrl starts loading and installs the
 * clients. callJs runs page functions by loading javascript: URLs built from the template.
 * File-chooser requests from the page are handed to the activity, which must later deliver the
 * chosen Uris through the stored callback.
 */
package com.dravivia.pos.presentation.view.activity.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;

/**
 * 原生 WebView 辅助类
 */
public class NativeWebHelper {
    private static final String TAG = "NativeWeb";
    /**
     * Method name and comma-joined, single-quoted arguments are filled in; for example, f and
     * 'a','2' give javascript:f('a','2').
     */
    private final String jsCallTemplate = "javascript:%s(%s)";
    private BackStageActivity activity;
    private NativeJsInterfaceBase jsInterface;
    private Handler handler;
    private WebView webView;

    /**
     * The constructor only stores references; nothing is configured until init is called.
     */
    public NativeWebHelper(BackStageActivity activity, WebView webView,
                           final NativeJsInterfaceBase jsInterface,
                           final Handler handler) {
        this.activity = activity;
        this.webView = webView;
        this.jsInterface = jsInterface;
        this.handler = handler;
    }

    public void init(String url) {
        final WebSettings settings = webView.getSettings();
        // The page reaches the bridge object under the global name JavaScriptInterface.
        webView.addJavascriptInterface(jsInterface, "JavaScriptInterface");
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        loadUrl(url);
    }

    /**
     * Loading starts before the clients are installed. Each call replaces the clients and the key
     * listener set by an earlier call.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.t(TAG).e("onPageStarted ### load url = " + url);
                // Shared with onPageFinished, so takeTime is measured from the most recent page
                // start.
                pageStartMillis = System.currentTimeMillis();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                long takeTime = System.currentTimeMillis() - pageStartMillis;
                Logger.t(TAG).e("onPageFinished ### takeTime = " + takeTime + " ### load url = " + url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // For Lollipop 5.0+ Devices
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                activity.filePathCallbackLollipop = filePathCallback;
                activity.openFileChooser();
                return true;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled. Going back is posted to the handler, and
                // when there is no history false is returned so the key goes on to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {//表示按返回键 时的操作
                    if (webView.canGoBack()) {//来自web的Back键处理

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.goBack();
                            }
                        });
                        return true;
                    }
                }
                return false;
            }
        });

    }

    private long pageStartMillis;

    /**
     * Every argument is turned into a quoted string. For example, callJs("f", "a", 2) loads
     * javascript:f('a','2'), and callJs("f") loads javascript:f().
     */
    public void callJs(String method, Object... values) {
        // javascript:%s('%s')
        String callJsParam = String.format(jsCallTemplate, method, joinJsArgs(values));
        Logger.d("callJsParam:" + callJsParam);
        webView.loadUrl(callJsParam);
    }

    // 去掉开头的0后再调用js
    public void callJsWithoutLeadingZeros(String method, Object value) {
        String str = (String) value;
        while (str.length() > 1 && str.indexOf("0") == 0) {
            str = str.replaceFirst("0", "");
        }
        callJs(method, str);
    }

    private String joinJsArgs(Object... args) {
        // A null or empty argument array gives an empty list. A null element is appended as
        // 'null'.
        if (args == null || args.length < 1) return "";

        StringBuilder jsArgs = new StringBuilder("");
        for (Object arg : args) {
            jsArgs.append("'");
            jsArgs.append(arg);
            jsArgs.append("',");
        }
        // Removes the trailing comma left by the loop.
        return jsArgs.deleteCharAt(jsArgs.length() - 1).toString();
    }

    public void goBackOrForward(int steps) {
        // Negative steps go back and positive steps go forward. Steps outside the history are
        // ignored.
        if (webView.canGoBackOrForward(steps)) {
            webView.goBackOrForward(steps);
        }
    }

    /**
     * JavaScript 交互接口
     */
    public static abstract class NativeJsInterfaceBase {

        protected Context context;

        public NativeJsInterfaceBase(Context context) {
            this.context = context;
        }
    }

}
