/*
 * Drives an X5WebView through a QR-code login page and reports to subclasses through empty hooks.
 * initWebView installs a client that intercepts redirects to one fixed host, pulls the code query
 * parameter from them and passes it to onCodeScanned. On a load error, the client schedules a
 * delayed reread of the page HTML. That HTML comes back through a JavaScript bridge named java_obj
 * and is parsed on a background thread. The first image's src, prefixed with a fixed host, then
 * reaches onImageUrlFound on the main thread. initWebView must run before loadUrl, and release
 * cancels the pending retry and destroys the view.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.utils.HtmlImageParser;
import com.dravivia.pos.presentation.view.component.X5WebView;
import com.dravivia.pos.presentation.view.fragment.account.WebViewClientBase;

import java.util.List;

public abstract class WxHtmlQrCodeScanLoginPlanHandler {

    private Context context;
    private X5WebView webView;

    private WebViewClientBase webViewClient;


    public WxHtmlQrCodeScanLoginPlanHandler(Context context, X5WebView webView){
        this.context = context;
        this.webView = webView;
    }



    public void initWebView(){
        webViewClient = new WebViewClientBase(){

            @Override
            protected boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // An empty URL is intercepted instead of loaded.
                if(TextUtils.isEmpty(url)){
                    return true;
                }

                // Only URLs under the redirect host are intercepted; any other URL returns false
                // and loads normally.
                if (url.startsWith("https://wxma.pos-maker.example")) {
                    try {
                        // Takes the segment after the first '?'. A URL without one throws, the
                        // exception is caught below, and the URL is still intercepted.
                        String queryString = url.split("\\?")[1];
                        if (!TextUtils.isEmpty(queryString)) {
                            Logger.d("WebView ... shouldOverrideUrlLoading : split = " + queryString.split("&"));
                            String[] strings = queryString.split("&");
                            if (strings == null || strings.length <= 0) {
                                return true;
                            }
                            for (String subString : strings) {
                                if (TextUtils.isEmpty(subString)) {
                                    continue;
                                }
                                if (subString.startsWith("code=")) {
                                    // For code=abc&state=x, the loop meets code=abc first and
                                    // passes abc on.
                                    String code = subString.replace("code=", "");
                                    Logger.d("WebView ... shouldOverrideUrlLoading : code = " + code);
                                    onCodeScanned(code);

                                    return true;
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // An intercepted URL is never loaded, whether or not a code was found.
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            protected void onPageFinished(String url) {
                super.onPageFinished(url);
                // The base class handles the finished page first, then the subclass hook runs.
                onPageLoaded(url);
            }

            @Override
            protected void onLoadError() {
                super.onLoadError();
                // Retries after 500 ms on the main-thread handler. The same Runnable instance is
                // posted each time, so release can remove it.
                MainThreadHelper.getHandler().postDelayed(reloadTask, 500L);
            }
        };
        webViewClient.init(context, webView);
        // The bridge is added after the client is initialized, with JavaScript enabled so the
        // script in fetchPageHtml can call it.
        setupJsBridge();
    }



    // 加载出错后延迟重新抓取页面内容
    private Runnable reloadTask = () -> refreshQrCode();

    private void refreshQrCode(){
        // Requests the HTML and then calls onHtmlRefreshed at once, before the bridge has returned
        // anything.
        fetchPageHtml();
        onHtmlRefreshed();
    }




    public void loadUrl(final String url){
        // Needs initWebView to have run first, since webViewClient is only assigned there.
        webViewClient.loadUrl(webView, url);
    }


    /**
     * 网页加载完毕
     */
    protected void onPageLoaded(final String url){

    }


    /**
     * 二维码已扫描
     */
    protected void onCodeScanned(String code){

    }



    private void setupJsBridge(){
        if(webView == null){
            return;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // The name java_obj must match the object the script in fetchPageHtml calls.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
    }




    public class InJavaScriptLocalObj {

        @JavascriptInterface
        @Keep
        public void getSource(String html) {
            // Parsing is handed to the background executor so the bridge call returns at once.
            BackgroundExecutor.getInstance().execute(() -> parseImageSources(html));
        }

        private void parseImageSources(String html) {
            List<HtmlImageParser.HtmlImage> imageSrcFromHtml = HtmlImageParser.parseHtmlImages(html);
            Logger.d("InJavaScriptLocalObj... html... imageSrcFromHtml = " + imageSrcFromHtml);

            if (!CollectionUtil.isEmpty(imageSrcFromHtml)) {
                // An empty parse result produces no callback.
                MainThreadHelper.runOnMainThread(() -> openFirstImage(imageSrcFromHtml));
            }
        }

        private void openFirstImage(List<HtmlImageParser.HtmlImage> imageSrcFromHtml) {
            String firstImageSrc = imageSrcFromHtml.get(0).getSrc();
            // Only the first image is used, and its src is appended to a fixed host, so the src
            // must be a path relative to that host.
            onImageUrlFound("https://open.weixin.qq.com" + firstImageSrc);
        }
    }

    protected void onImageUrlFound(String url){

    }



    private void fetchPageHtml() {
        if (webView == null) {
            return;
        }

        webView.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view so loadUrl runs on its thread; the bridge receives the
                // innerHTML of the html element, which leaves out the outer tag itself.
                webView.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('html')[0].innerHTML);");
            }
        });
    }

    protected void onHtmlRefreshed(){

    }

    public void release(){
        try {
            if(reloadTask != null){
                // Removing the posted retry keeps it from touching the view after release.
                MainThreadHelper.getHandler().removeCallbacks(reloadTask);
            }
            if(webView != null) {
                // Blank content replaces the page before the history is cleared, the view is
                // detached from its parent and destroyed. Any exception, such as the view having
                // no parent, is printed and ignored.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                // Nulling the field makes a second release skip the view steps, and fetchPageHtml
                // also checks it.
                webView = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
