/*
 * Hosts a WebView that shows the back-office report page and bridges it to native code. Calls from
 * the page arrive on BackStageJsInterface and become Messages for messageHandler, which runs them
 * on the main thread. EventBus events carrying image addresses take the same route. The handler
 * answers the page through NativeWebHelper.callJs, sending either shop, login and permission data
 * or an image address with its QrImageType number. Back presses and the page's return request move
 * the whole task to the background instead of finishing, so the loaded page survives. Finishing
 * happens only on the page's back() call or on an event with id 1.
 */
package com.dravivia.pos.presentation.view.activity.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BackStageEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.fragment.account.LoginCache;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BackStageActivity extends BaseCommonActivity<BackStageEvent> {

    private static final String TAG = "BackStageActivity";

    private NativeWebHelper jsBridge;

    public static void start(Context context) {
        Intent intent = new Intent(context, BackStageActivity.class);
        context.startActivity(intent);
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

    private WebView webView;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.native_webview);
        // The WebView starts at 0 by 0 pixels so it is not visible while the page loads.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        webView.setLayoutParams(params);

        BackStageJsInterface jsInterface = new BackStageJsInterface(context);
        jsBridge = new NativeWebHelper(this, webView, jsInterface, messageHandler);


        jsBridge.init(REPORT_URL);

        // Counts one show; the delayed task below supplies the matching hideProgress.
        showDefaultLoading();

        // 页面加载期间先隐藏WebView，延时后再铺满显示
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after setup. This first handleBack call only moves the task to the
                // background without requesting a refresh. The WebView is then enlarged to fill
                // its parent and the loading dialog is released.
                handleBack();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(params);
                hideProgress();
            }
        }, 2000);


    }

    /**
     * Numeric image types sent to the page as the type field by sendQrImage. The numbers run from
     * 1 to 7 and differ from the message codes that select them.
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

    private static final String REPORT_URL = "https://admin.backoffice.example/#/admin/report/index";

    /**
     * Name of the page function that receives every image result.
     */
    private static final String QR_CODE_METHOD = "getQrcodeimg";

    /**
     * Message codes for messageHandler. They are final ints with literal values, which makes them
     * constants usable as switch case labels. Codes 1 and 3 to 9 also equal the BackStageEvent ids
     * handled in onEventMainThread.
     */
    private final int msgFinish = 1;
    private final int msgShopInfo = 2;
    private final int msgAlipayQr = 3;
    private final int msgWechatQr = 4;
    private final int msgGoodImage = 5;
    private final int msgTicketHeaderAd = 6;
    private final int msgTicketFooterAd = 7;
    private final int msgNewShopLogo = 8;
    private final int msgEditShopLogo = 9;
    private final int msgBackToCashier = 10;


    /**
     * The page calls methods marked JavascriptInterface on a WebView thread, not the main thread,
     * so each one only posts a Message and lets messageHandler do the work.
     */
    public class BackStageJsInterface extends NativeWebHelper.NativeJsInterfaceBase {


        public BackStageJsInterface(Context context) {
            super(context);
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void back() {
            Log.e(TAG, "method back called");

            Message message = Message.obtain();
            message.what = msgFinish;
            messageHandler.sendMessage(message);

        }

        /**
         * @ 请求店铺信息
         *
         * @param methodName 请求回调方法
         */
        @JavascriptInterface
        public void requestShopInfo(String methodName) {

            Logger.t(TAG).d("methodName = " + methodName);

            // The page's callback name travels in msg.obj and is later used as the function to
            // call back.
            Message message = Message.obtain();
            message.what = msgShopInfo;
            message.obj = methodName;
            messageHandler.sendMessage(message);

        }

        /**
         * @ 返回收银界面
         */
        @JavascriptInterface
        public void backToCashier() {
            Logger.d("backToCashier ### ");


                Logger.d("backToCashier ### ");
                // Handled as msgBackToCashier, which runs handleBack and so moves the task to the
                // background.
                Message message = Message.obtain();
                message.what = msgBackToCashier;

                messageHandler.sendMessage(message);

        }

    }




    /**
     * Created without a Looper while the activity is constructed, so it is bound to the main
     * thread. As a field initializer it also exists before onCreate and initWebView use it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgFinish:
                    activity.finish();
                    break;
                case msgShopInfo:
                    String response = (String) msg.obj;
                    // Calls this class's private logLifecycle, which sends the cached session data
                    // to the page function named in the message; the base class's private method
                    // of the same name is not involved.
                    logLifecycle(response);
                    break;
                case msgAlipayQr:
                    String callbackAlipay = (String) msg.obj;
                    // Each image case forwards the address from msg.obj to the single
                    // QR_CODE_METHOD page function, tagged with its QrImageType.
                    sendQrImage(QR_CODE_METHOD, QrImageType.TYPE_IMAGE_ALIPAY_QR, callbackAlipay);
                    break;
                case msgWechatQr:
                    String callbackWechat = (String) msg.obj;
                    sendQrImage(QR_CODE_METHOD, QrImageType.TYPE_IMAGE_WECHAT_QR, callbackWechat);
                    break;
                case msgGoodImage:
                    String callbackGood = (String) msg.obj;
                    sendQrImage(QR_CODE_METHOD, QrImageType.TYPE_IMAGE_GOOD, callbackGood);
                    break;
                case msgTicketHeaderAd:
                    String callbackAdHeader = (String) msg.obj;
                    sendQrImage(QR_CODE_METHOD, QrImageType.TYPE_IMAGE_TICKET_HEADER_AD, callbackAdHeader);
                    break;
                case msgTicketFooterAd:
                    String callbackAdFooter = (String) msg.obj;
                    sendQrImage(QR_CODE_METHOD, QrImageType.TYPE_IMAGE_TICKET_FOOTER_AD, callbackAdFooter);
                    break;
                case msgNewShopLogo:
                    String callbackNewShopLogo = (String) msg.obj;
                    sendQrImage(QR_CODE_METHOD, QrImageType.TYPE_IMAGE_NEW_SHOP_LOGO, callbackNewShopLogo);
                    break;
                case msgEditShopLogo:
                    String callbackEditShopLogo = (String) msg.obj;
                    sendQrImage(QR_CODE_METHOD, QrImageType.TYPE_IMAGE_EDIT_SHOP_LOGO, callbackEditShopLogo);
                    break;
                case msgBackToCashier:
                    handleBack();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onEventMainThread(BackStageEvent event) {
        // Events 3 to 9 are re-posted to messageHandler under the equal message code, with their
        // data as the image address. The data must be a String or null, since the cast throws
        // otherwise. Event 1 finishes the activity, and other ids are ignored.
        if (event == null) {
            return;
        }

        Message message = Message.obtain();
        switch (event.getEventId()) {
            case 3:
                message.what = msgAlipayQr;
                message.obj = (String) event.getData();
                messageHandler.sendMessage(message);
                break;
            case 4:
                message.what = msgWechatQr;
                message.obj = (String) event.getData();
                messageHandler.sendMessage(message);
                break;
            case 5:
                message.what = msgGoodImage;
                message.obj = (String) event.getData();
                messageHandler.sendMessage(message);
                break;
            case 6:
                message.what = msgTicketHeaderAd;
                message.obj = (String) event.getData();
                messageHandler.sendMessage(message);
                break;
            case 7:
                message.what = msgTicketFooterAd;
                message.obj = (String) event.getData();
                messageHandler.sendMessage(message);
                break;
            case 8:
                message.what = msgNewShopLogo;
                message.obj = (String) event.getData();
                messageHandler.sendMessage(message);
                break;
            case 9:
                message.what = msgEditShopLogo;
                message.obj = (String) event.getData();
                messageHandler.sendMessage(message);
                break;
            case 1:
                finish();
                break;
            default:
                break;
        }
    }




    /**
     * 将店铺、登录及权限信息回传给网页
     *
     * @param methodName 网页回调方法
     */
    private void logLifecycle(String methodName) {


        String permissionString = LoginCache.getInstance().getPermission();
        String shopInfoString = LoginCache.getInstance().getShopInfo();
        String loginResultString = LoginCache.getInstance().getLoginResult();

        // Builds one JSON object holding the device sn plus the cached shop, login and permission
        // strings parsed as nested objects. The puts run in order, and a JSONException skips the
        // rest: if the shop string does not parse, only sn is in the object, which is still sent
        // to the page.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sn", SessionManager.getInstance().getSn());
            jsonObject.put("shopInfo", new JSONObject(shopInfoString));
            jsonObject.put("userLoginInfo", new JSONObject(loginResultString));
            jsonObject.put("promissionInfo", new JSONObject(permissionString));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d("json = " + jsonObject);


        jsBridge.callJs(methodName, jsonObject.toString());

    }

    private void sendQrImage(String methodName, QrImageType type, String imageUrl) {

        JSONObject jsonObject = new JSONObject();
        try {

            // The type number is sent as a string; for the WeChat case the payload is type "2"
            // with imageUrl set to the given address.
            jsonObject.put("type", String.valueOf(type.getType()));
            jsonObject.put("imageUrl", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d("json = " + jsonObject);


        jsBridge.callJs(methodName, jsonObject.toString());

    }


    /**
     * True until handleBack first runs; that first call comes from the delayed setup task in
     * initWebView.
     */
    private boolean firstBackPending = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView's own history and falls through to handleBack only when
        // there is none. Returning true consumes the key, so the base back handling, which would
        // pop or finish, never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (webView.canGoBack()){
                webView.goBack();
            }else {
                handleBack();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {

        // The WebView is detached from its parent and emptied before destroy() and before the base
        // onDestroy runs.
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


    private void handleBack() {
        // After the first call, each back triggers MainActivity.requestRestaurantRefresh before
        // the task is moved.
        if (firstBackPending) {
            //首次调用时不通知主界面
            firstBackPending = false;
        } else {
            MainActivity.requestRestaurantRefresh();

        }
        try {
            // moveTaskToBack(true) hides the whole task without finishing, which keeps this
            // activity and its page loaded; exceptions are only printed.
            moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any live instance receives this id-1 event in onEventMainThread and finishes.
     */
    public static void postFinishEvent() {
        EventBus.getDefault().post(new BackStageEvent(1));
    }

    /**
     * Pending file-chooser callbacks. Each is given one result in onActivityResult and then
     * cleared so it is not answered twice.
     */
    public ValueCallback<Uri> filePathCallback;           //单个文件选择的回调
    public ValueCallback<Uri[]> filePathCallbackLollipop; //多个文件选择的回调

    public void openFileChooser() {
        Logger.d("openFileChooseProcess ### 打开原生图库");

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // Request code 0x00 is the one onActivityResult checks for a chosen file.
        startActivityForResult(Intent.createChooser(intent, "test"), 0x00);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On OK with request code 0x00, both pending callbacks get the returned Uri, or null when
        // no Intent came back; the multi-file callback receives it as a one-element array. On
        // cancel, both get null whatever the request code, and other result codes leave them
        // pending.
        if (resultCode == RESULT_OK) { // 点击确定按钮
            if (requestCode == 0x00) {
                if (null != filePathCallback) {
                    Uri result = (null == intent || resultCode != RESULT_OK) ? null : intent.getData();
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }

                if (null != filePathCallbackLollipop) {
                    Uri result = (null == intent || resultCode != RESULT_OK) ? null : intent.getData();
                    filePathCallbackLollipop.onReceiveValue(new Uri[]{result});
                    filePathCallbackLollipop = null;
                }

            }
        } else if (resultCode == RESULT_CANCELED) { // 点击取消按钮
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (null != filePathCallbackLollipop) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_back_stage;
    }
}
