/*
 * Keeps one WebView alive across screens: attachTo reuses the static instance while the container
 * shares its Context, otherwise inflates a new one, then moves the WebView into the given
 * container.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dravivia.pos.R;

public class WebViewContainer {

    WebView webView;

    private static WebViewContainer instance;

    private Handler handler;

    public static WebViewContainer attachTo(ViewGroup container) {
        // A container with a different Context gets a fresh WebView inflated from its own Context.
        if (instance == null || instance.webView.getContext() != container.getContext()) {
            instance = new WebViewContainer(container);
        }
        // detachWebView first takes the view out of its current parent, because a View that has a
        // parent cannot be added to another one.
        container.addView(instance.detachWebView());
        return instance;
    }

    public WebViewContainer(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflation attaches the layout to viewGroup, so the WebView starts with a parent that
        // attachTo later removes it from.
        inflater.inflate(R.layout.layout_webview_view, viewGroup);
        webView = (WebView) viewGroup.findViewById(R.id.webview_content);
        handler = new Handler();
    }

    public void configureAndLoad(String url) {
        WebSettings settings = webView.getSettings();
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

    public WebView detachWebView() {
        // Assumes the WebView currently has a parent; the cast and removeView need one.
        ViewGroup vp = (ViewGroup) webView.getParent();
        vp.removeView(webView);
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
