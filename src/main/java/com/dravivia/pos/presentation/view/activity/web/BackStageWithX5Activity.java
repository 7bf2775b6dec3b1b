/*
 * Hosts the back-office web page in an X5 web view and bridges it to the native cashier app. Work
 * reaches the activity from two sides: EventBus events in onEventMainThread, and page calls on
 * BaseJavaScriptInterface. Both are turned into Messages on a single Handler, which runs the
 * actual work: finishing, pushing shop data or image URLs into the page through the web helper,
 * going back to the cashier, or refreshing the dashboard. On start the web view is sized 0×0 while
 * the login page loads. After 2 seconds the task is sent to the background and the view is made
 * full size, so later launches show an already loaded page. A network listener reloads the page
 * after a failed load, and onActivityResult hands picked files back to the page's pending upload
 * callbacks.
 */
package com.dravivia.pos.presentation.view.activity.web;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.dravivia.base.UrlConfig;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.main.broadcast.NetworkChangedReceiver;
import com.dravivia.pos.main.events.BackStageEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.component.X5WebView;
import com.dravivia.pos.presentation.view.fragment.account.LoginCache;
import com.dravivia.pos.presentation.view.fragment.setting.DebugDataHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用 X5 WebView 加载后台页面
 */
public class BackStageWithX5Activity extends BaseCommonActivity<BackStageEvent> {

    private static final String TAG = "BackStageWithX5Activity";
    /**
     * Splits a goods-image payload into commodity index and image URL; it contains no regex
     * metacharacters, so String.split treats it literally.
     */
    private static final String REGEX_SEPARATOR = "regex####regex";
    /**
     * Every image type goes to this one page function; the page tells them apart by the "type"
     * field.
     */
    private static final String QR_CODE_METHOD = "getQrcodeimg";

    private X5WebView webView;
    private X5WebHelper webHelper;

    /**
     * Handler message codes. Only codes 3–9 and 11 share their numbers with the BackStageEvent ids
     * that map to them.
     */
    private final int msgFinish = 1;
    private final int msgRequestShopInfo = 2;
    private final int msgAlipayQr = 3;
    private final int msgWechatQr = 4;
    private final int msgGoodImage = 5;
    private final int msgTicketHeaderAd = 6;
    private final int msgTicketFooterAd = 7;
    private final int msgNewShopLogo = 8;
    private final int msgEditShopLogo = 9;
    private final int msgBackToCashier = 10;
    private final int msgDashboardReload = 11;

    /**
     * Single queue for all work. Bridge methods and event handling post here instead of touching
     * the web view directly, so the work runs on the thread that built the handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgFinish:
                    activity.finish();
                    break;
                case msgRequestShopInfo:
                    // For this message, obj holds the name of the page function that receives the
                    // shop JSON.
                    String methodName = (String) msg.obj;
                    sendShopInfo(methodName);
                    break;
                case msgAlipayQr:
                    sendQrImageToJs(QR_CODE_METHOD,
                            QrImageType.TYPE_IMAGE_ALIPAY_QR, (String) msg.obj);
                    break;
                case msgWechatQr:
                    sendQrImageToJs(QR_CODE_METHOD,
                            QrImageType.TYPE_IMAGE_WECHAT_QR, (String) msg.obj);
                    break;
                case msgGoodImage:
                    sendQrImageToJs(QR_CODE_METHOD,
                            QrImageType.TYPE_IMAGE_GOOD, (String) msg.obj);
                    break;
                case msgTicketHeaderAd:
                    sendQrImageToJs(QR_CODE_METHOD,
                            QrImageType.TYPE_IMAGE_TICKET_HEADER_AD, (String) msg.obj);
                    break;
                case msgTicketFooterAd:
                    sendQrImageToJs(QR_CODE_METHOD,
                            QrImageType.TYPE_IMAGE_TICKET_FOOTER_AD, (String) msg.obj);
                    break;
                case msgNewShopLogo:
                    sendQrImageToJs(QR_CODE_METHOD,
                            QrImageType.TYPE_IMAGE_NEW_SHOP_LOGO, (String) msg.obj);
                    break;
                case msgEditShopLogo:
                    sendQrImageToJs(QR_CODE_METHOD,
                            QrImageType.TYPE_IMAGE_EDIT_SHOP_LOGO, (String) msg.obj);
                    break;
                case msgBackToCashier:
                    handleBack();
                    break;
                case msgDashboardReload:
                    refreshDashboard();
                    break;
            }
        }
    };

    /**
     * When debug mode is on and a debug address is stored, a plain-HTTP login address is built
     * from it. Otherwise, including when the stored value is empty, the configured login URL is
     * used.
     */
    private String getLoginUrl() {
        if (DebugDataHelper.isDebugEnabled()) {
            String ip = DebugDataHelper.readDebugData(context);
            if (!TextUtils.isEmpty(ip)) {
                return "http://" + ip + "/#/adLogin";
            }
        }
        return UrlConfig.getAdLoginUrl();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, BackStageWithX5Activity.class));
    }

    /**
     * Stays true until the first handleBack call, which is normally the automatic one 2 seconds
     * after start. That call therefore skips the cashier refresh.
     */
    private boolean firstBackPress = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_back_stage_with_x5;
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
        webView = (X5WebView) findViewById(R.id.native_webview);
        // A 0×0 size keeps the page invisible while the login page loads behind the cashier
        // screen.
        RelativeLayout.LayoutParams lap = new RelativeLayout.LayoutParams(0, 0);
        webView.setLayoutParams(lap);
        BaseJavaScriptInterface javascriptInterface = new BaseJavaScriptInterface(context);
        // The handler is passed in so the helper and the bridge share the same message queue as
        // this activity.
        webHelper = new X5WebHelper(this,  webView, javascriptInterface, handler);
        webHelper.init(getLoginUrl());

        // 第一次启动view宽高设置0，使其不可见；2秒后回退到收银首页，把webview设为全屏

        if (NetworkUtils.isConnected()) {
            // The loading indicator is shown only when connected, and the delayed task hides it
            // only when connected, so the two normally pair up.
            showDefaultLoading();
        }

        // After 2000 ms, handleBack moves the task to the background and the view is switched to
        // fill its parent. Later launches then show the page at full size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleBack();
                RelativeLayout.LayoutParams lap = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(lap);
                if (NetworkUtils.isConnected()) {
                    hideProgress();
                }
            }
        }, 2000);

        // Registered once per instance here and unregistered in onDestroy.
        registerNetworkReceiver();
    }

    /**
     * Maps event ids onto handler work. Id 1 finishes at once. Ids 3–9 carry an image URL as a
     * String in getData, and the cast fails if it is anything else. Id 10 reloads the page after
     * 10 seconds, and id 11 refreshes the dashboard. Any other id, including 2, is ignored.
     */
    @Override
    public void onEventMainThread(BackStageEvent event) {
        if (event == null) {
            return;
        }
        Message msg = Message.obtain();
        switch (event.getEventId()) {
            case 1:
                finish();
                break;
            case 3:
                msg.what = msgAlipayQr;
                msg.obj = (String) event.getData();
                handler.sendMessage(msg);
                break;
            case 4:
                msg.what = msgWechatQr;
                msg.obj = (String) event.getData();
                handler.sendMessage(msg);
                break;
            case 5:
                msg.what = msgGoodImage;
                msg.obj = (String) event.getData();
                handler.sendMessage(msg);
                break;
            case 6:
                msg.what = msgTicketHeaderAd;
                msg.obj = (String) event.getData();
                handler.sendMessage(msg);
                break;
            case 7:
                msg.what = msgTicketFooterAd;
                msg.obj = (String) event.getData();
                handler.sendMessage(msg);
                break;
            case 8:
                msg.what = msgNewShopLogo;
                msg.obj = (String) event.getData();
                handler.sendMessage(msg);
                break;
            case 9:
                msg.what = msgEditShopLogo;
                msg.obj = (String) event.getData();
                handler.sendMessage(msg);
                break;
            case 10:
                // The 10 * 1000 ms delay runs as a posted Runnable, not a message code, so nothing
                // here cancels it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadWebPage();
                    }
                }, 10 * 1000);
                break;
            case 11:
                msg.what = msgDashboardReload;
                handler.sendMessage(msg);
                break;
        }
    }

    private void reloadWebPage() {
        Logger.d("店铺数据更新，刷新web页面");
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Builds one JSON object with keys sn, accountInfo, shopInfo and userLoginInfo and passes it
     * to the named page function. If a cached string fails to parse, the put calls stop at that
     * key and the partial object is still sent. For example, bad shopInfo leaves only sn and
     * accountInfo.
     */
    private void sendShopInfo(String methodName) {
        String shopInfo = LoginCache.getInstance().getShopInfo();
        String loginResult = LoginCache.getInstance().getLoginResult();
        String accountInfo = LoginCache.getInstance().getAccountInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sn", SessionManager.getInstance().getSn());
            jsonObject.put("accountInfo", new JSONObject(accountInfo));
            jsonObject.put("shopInfo", new JSONObject(stripEscapedNewlines(shopInfo)));
            jsonObject.put("userLoginInfo", new JSONObject(stripEscapedNewlines(loginResult)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("json = " + jsonObject);
        webHelper.callJs(methodName, jsonObject.toString());
    }

    /**
     * Removes the two-character sequence backslash-n, not real line breaks, before the text is
     * parsed as JSON. For example, the raw text a\nb becomes ab. Null or empty input is returned
     * unchanged.
     */
    private static String stripEscapedNewlines(String content) {
        if (StringUtil.isEmpty(content)) return content;
        if (content.contains("\\n")) {
            MLog.d(TAG, "原始的数据 ： " + content);
            content = content.replace("\\n", "");
            MLog.d(TAG, "替换后数据 ： " + content);
        }
        return content;
    }

    /**
     * 向js告诉获取到的二维码图片或商品图片的url
     *
     * @param method 方法名
     */
    private void sendQrImageToJs(String method, QrImageType type, String url) {
        // "type" is always sent as a string, e.g. "3" for goods. Only goods images get extra
        // parsing: an empty URL sends nothing at all, and a URL containing the separator is split.
        // For example, "4regex####regexpic.png" gives commodityIndex "4" and imageUrl "pic.png".
        // "4regex####regex" splits into one part, because trailing empties are dropped, so only
        // type is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("type", String.valueOf(type.getType()));
            if (type.getType() == 3) {
                if (TextUtils.isEmpty(url)) return;
                if (url.contains(REGEX_SEPARATOR)) {
                    String[] strs = url.split(REGEX_SEPARATOR);
                    if (strs != null && strs.length == 2) {
                        json.put("commodityIndex", strs[0]);
                        json.put("imageUrl", strs[1]);
                    }
                } else {
                    json.put("imageUrl", url);
                }
            } else {
                json.put("imageUrl", url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("json = " + json);
        webHelper.callJs(method, json.toString());
    }

    /**
     * The back key is always consumed. History index 0 and 1 count as the start of the back
     * office, so the key moves the app to the background there. It goes back in the page only from
     * index 2 upward; for example, index 2 goes back to index 1, and a press at index 1 calls
     * handleBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截加载首页页面时的返回键
            if (webView.canGoBack()) {
                final WebBackForwardList historyList = webView.copyBackForwardList();
                if (historyList == null) {
                    handleBack();
                } else {
                    if (historyList.getCurrentIndex() > 1) {
                        webView.goBack();
                    } else {
                        handleBack();
                    }
                }
            } else {
                handleBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The view is detached from its parent before destroy so the layout no longer references a
     * destroyed view. The network receiver is released here as well.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    /**
     * Every call after the first asks MainActivity to refresh. moveTaskToBack keeps this activity
     * and its loaded page alive instead of finishing it, and any exception it throws is only
     * printed.
     */
    private void handleBack() {
        if (firstBackPress) { // 首次调用不刷新
            firstBackPress = false;
        } else {
            MainActivity.requestRestaurantRefresh();
        }
        try {
            moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts event id 1, which onEventMainThread turns into finish().
     */
    public static void requestFinish() {
        EventBus.getDefault().post(new BackStageEvent(1));
    }

    /**
     * JavaScript 交互接口
     */
    public class BaseJavaScriptInterface extends X5WebHelper.X5JsInterfaceBase {
        public BaseJavaScriptInterface(Context context) {
            super(context);
        }

        @JavascriptInterface
        @Keep
        public void back() {
            // Unlike backToCashier, this ends the activity, so the page must load again on the
            // next launch.
            Log.e(TAG, "method back called");
            Message msg = Message.obtain();
            msg.what = msgFinish;
            handler.sendMessage(msg);
        }

        /**
         * 获取商家数据
         */
        @JavascriptInterface
        @Keep
        public void requestShopInfo(String methodName) {
            Logger.t(TAG).d("methodName = " + methodName);
            Message msg = Message.obtain();
            msg.what = msgRequestShopInfo;
            msg.obj = methodName;
            handler.sendMessage(msg);
        }

        /**
         * 返回收银
         */
        @JavascriptInterface
        @Keep
        public void backToCashier() {
            Logger.d("backToCashier ### ");
            Message msg = Message.obtain();
            msg.what = msgBackToCashier;
            handler.sendMessage(msg);
        }
    }

    /**
     * The numeric code is what the page receives as "type". Code 3 (goods) is the only one that
     * sendQrImageToJs parses specially.
     */
    enum QrImageType {
        TYPE_IMAGE_ALIPAY_QR(1, "手机支付商家支付宝二维码"),
        TYPE_IMAGE_WECHAT_QR(2, "手机支付商家微信二维码"),
        TYPE_IMAGE_GOOD(3, "商品图片"),
        TYPE_IMAGE_TICKET_HEADER_AD(4, "小票头部广告图片"),
        TYPE_IMAGE_TICKET_FOOTER_AD(5, "小票底部广告图片"),
        TYPE_IMAGE_NEW_SHOP_LOGO(6, "新增店铺logo图片"),
        TYPE_IMAGE_EDIT_SHOP_LOGO(7, "编辑店铺logo图片");

        private int type;
        private String desc;

        QrImageType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public int getType() {
            return type;
        }
    }

    /* ************************ X5 webview 适配相关 ************************* */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Pending upload callbacks from the page: uploadCallback takes one Uri and filePathCallbacks
     * takes an array. Each is set to null after it receives a value, so a result is delivered only
     * once.
     */
    public ValueCallback<Uri[]> filePathCallbacks;

    private static final int REQUEST_FILE_CHOOSER = 15;

    /**
     * 打开本地图库
     *
     */
    public void openFileChooser() {
        // Opens a system chooser for any openable content. The result comes back through
        // onActivityResult with REQUEST_FILE_CHOOSER.
        Logger.d("openFileChooseProcess ### 打开原生图库");
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "test"), REQUEST_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, both pending callbacks receive null so the page is not left waiting. Other
        // non-OK result codes return without touching them.
        if (resultCode != RESULT_OK) {
            // 用户放弃选取文件时置空回调
            if (resultCode == RESULT_CANCELED) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }

            return;
        } else {
            // On success, only REQUEST_FILE_CHOOSER results are handled. The single-Uri callback
            // gets data.getData(), or null when no intent came back.
            if (requestCode == REQUEST_FILE_CHOOSER) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(data == null || resultCode != RESULT_OK ? null :
                            data.getData());
                    uploadCallback = null;
                }
                if (filePathCallbacks != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 解析返回结果
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // ClipData, used for multi-selection, fills an array with one Uri per item. A non-null
        // data string then replaces that array with a single Uri; for example, three clip items
        // plus a data string deliver one Uri. A null intent delivers null.
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallbacks != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {

                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        }
    }

    /* ************************ 网络监听 ************************* */
    private NetworkChangedReceiver.NetworkListener networkReceiver;

    private void registerNetworkReceiver() {
        // A reload happens only when the network comes back and the helper reports that the last
        // load failed. Losing the network triggers nothing.
        networkReceiver = new NetworkChangedReceiver.NetworkListener(context) {
            @Override
            protected void onNetworkChanged(boolean isAvailable) { // 网络改变
                Logger.t(TAG).d("网络状态改变 ### isConnect = " + isAvailable);
                if (webHelper != null)
                    Logger.t(TAG).d("网络状态改变 ### isLoadError = " + webHelper.isLoadError());
                if (isAvailable && webHelper != null && webHelper.isLoadError()) { // 没网时加载webview报错，网络恢复后自动重新加载页面
                    reloadWebPage();
                }
            }
        };
        networkReceiver.register();
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            networkReceiver.unregister();
        }
    }

    /**
     * Skipped when the helper has not been created yet; otherwise it calls the page's
     * dashboardReload with an empty-string argument.
     */
    private void refreshDashboard() {
        MLog.d(TAG, "刷新后台首页统计报表");
        if (webHelper == null) {
            return;
        }
        webHelper.callJs("dashboardReload", "");
    }
}
