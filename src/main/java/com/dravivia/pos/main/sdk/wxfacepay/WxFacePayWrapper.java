/*
 * Drives the WeChat face-pay SDK (WxPayFace) through one shared instance. initialize keeps the
 * application context, starts the SDK, reads its rawdata and then asks the merchant backend for a
 * call credential (authinfo). pay reuses that credential while it is fresh and requests a new one
 * otherwise. It then has the SDK return a face_code and openid, sends them to the backend through
 * PayRequest, and reports SUCCESS or ERROR back to the SDK. initialize must run before pay,
 * because the stored context and rawData both come from it.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.param.cashier.RequestFacePayParam;
import com.dravivia.pos.domain.model.param.cashier.WxFacePayParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.WxFacePayConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信刷脸支付.
 */

public class WxFacePayWrapper {
    private static final String TAG = "WxFacePayWrapper";
    /**
     * getInstance creates this lazily, using double-checked locking on the class object.
     */
    private static WxFacePayWrapper instance;
    /**
     * The application context from initialize, used by the SDK release call and by every toast;
     * release clears it.
     */
    private Context appContext;

    /**
     * Keys and values of the SDK reply maps. SUCCESS_RESULT is the value checkResponse expects,
     * and SUCCESS_VALUE holds the same text.
     */
    public static final String KEY_RETURN_CODE = "return_code";
    public static final String SUCCESS_VALUE  = "SUCCESS";
    public static final String SUCCESS_RESULT  = "SUCCESS";
    public static final String KEY_RETURN_MSG  = "return_msg";
    private static final String KEY_FACE_AUTHTYPE = "face_authtype";
    private static final String KEY_APPID = "appid";
    private static final String KEY_MCH_ID = "mch_id";
    private static final String KEY_MCH_NAME = "mch_name";
    private static final String KEY_SUB_APPID = "sub_appid";
    private static final String KEY_SUB_MCH_ID = "sub_mch_id";
    private static final String KEY_STORE_ID = "store_id";
    private static final String KEY_AUTHINFO = "authinfo";
    private static final String KEY_OUT_TRADE_NO = "out_trade_no";
    private static final String KEY_TOTAL_FEE = "total_fee";
    private static final String KEY_TELEPHONE = "telephone";
    private static final String KEY_ASK_FACE_PERMIT = "ask_face_permit";
    private static final String KEY_PAYRESULT = "payresult";
    private String authInfo;    // 调用凭证
    /**
     * Both stay zero until setAuthValiditySeconds runs, and isAuthInfoExpired treats zero as
     * expired.
     */
    private int authValiditySeconds;    // 调用凭证有效时间
    private long authTimeMillis;    // 调用凭证获取的时间
    /**
     * Face rawdata from the SDK, stored by fetchFaceAuthInfo. Every later credential request sends
     * this same value, including the ones made from pay.
     */
    private String rawData;

    /**
     * Code passed for every failure raised inside this class; errors from PayRequest keep their
     * own code.
     */
    private static final String ERROR_CODE = "1";

    private WxFacePayWrapper() {
    }

    public static WxFacePayWrapper getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating a wrapper.
        if (instance == null) {
            synchronized (WxFacePayWrapper.class) {
                if (instance == null) {
                    instance = new WxFacePayWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK, 根据返回结果来请求“调用凭证”.
     *
     * @param callback  初始化返回的结果
     */
    public void initialize(Context context, final IRequestCallback callback) {
        // The application context is stored rather than the given one, so the long-lived singleton
        // does not hold the caller's context.
        appContext = context.getApplicationContext();
        Map param = new HashMap();
        WxPayFace.getInstance().initWxpayface(appContext, param, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                // A null or non-SUCCESS reply sends ERROR_CODE to the caller at once. On SUCCESS
                // the chain goes on to rawdata and the credential request, and the caller hears of
                // success only after that request succeeds.
                boolean checkRet = checkResponse("初始化", info);
                if (!checkRet) {
                    Logger.t(TAG).d("微信刷脸支付 ---> 初始化失败...");
                    ResultNotifier.notifyError(callback, ERROR_CODE, "微信刷脸支付初始化失败");
                } else {
                    Logger.t(TAG).d("微信刷脸支付 ---> 初始化完成...");
                    // 获取人脸信息，并去商户后台请求调用凭证
                    fetchFaceAuthInfo(callback);
                }
            }
        });
    }

    /**
     * 获取人脸验证信息, 并向商户后台发送请求获取用于获取人脸验证码的调用凭证.
     *
     * @param callback  获取返回的结果
     */
    private void fetchFaceAuthInfo(final IRequestCallback callback) {
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                boolean checkRet = checkResponse("获取人脸验证信息", info);
                if (!checkRet) {
                    Logger.t(TAG).d("微信刷脸支付 ### 获取人脸验证信息... 失败...");
                    ResultNotifier.notifyError(callback, ERROR_CODE, "微信刷脸支付初始化获取人脸验证信息失败");
                    return;
                }
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸验证信息...成功...");
                // A SUCCESS reply is assumed to carry a rawdata entry. The value is kept in the
                // field because requestAuthInfo reads it from there and not from a parameter.
                rawData = info.get("rawdata").toString();
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸验证信息 ### rawdata = " + rawData);
                // 请求商户后台，获取调用凭证
                requestAuthInfo(new IRequestCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.t(TAG).d("微信刷脸支付 ### 获取调用凭证 ### 成功 authInfo = " + getAuthInfo());
                        ResultNotifier.notifySuccess(callback);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Logger.t(TAG).d("微信刷脸支付 ### 获取调用凭证 ### 失败...");
                        ResultNotifier.notifyError(callback, ERROR_CODE, "微信刷脸支付初始化获取调用凭证失败");
                        showToastOnUiThread("获取调用凭证失败");
                    }
                });
            }
        });
    }

    /**
     * 请求商户后台接口获取用于获取人脸验证码的调用凭证
     */
    private void requestAuthInfo(IRequestCallback callback) {
        AuthInfoParam param = new AuthInfoParam();
        // Store and device fields come from the current session, and the store id is sent as text.
        param.setStoreId(String.valueOf(SessionManager.getInstance().getStoreId()));
        param.setStoreName(SessionManager.getInstance().getStoreName());
        param.setDeviceId(SessionManager.getInstance().getDeviceId());
        param.setRawdata(rawData);
        param.setAppId(WxFacePayConfiguration.appId);
        param.setMchId(WxFacePayConfiguration.mchId);
        // Sub-merchant ids are set only when hasSubMerchant is true; otherwise they stay unset.
        if (WxFacePayConfiguration.hasSubMerchant()) {                  // 有服务商信息
            param.setSubAppId(WxFacePayConfiguration.subAppId);
            param.setSubMchId(WxFacePayConfiguration.subMchId);
        }
        // 秒级时间戳
        param.setNow(String.valueOf(System.currentTimeMillis()).substring(0, 10));
        param.setVersion("1");
        param.setSignType("MD5");
        // The nonce is the millisecond clock as text.
        param.setNonceStr(String.valueOf(System.currentTimeMillis()));
        // Signing is MD5. The apiKey goes to AuthInfoRequest separately and is not put into the
        // param.
        new AuthInfoRequest().request(param, WxFacePayConfiguration.apiKey, callback);
    }

    /**
     * 人脸支付.
     *
     * @param requestParam   刷脸支付信息
     */
    public void pay(final RequestFacePayParam requestParam,
                    final IWxFacePayRequestCallback callback,
                    final IShowProgressInterface progressInterface) {
        // 调用凭证为空或已失效，则重新获取调用凭证
        if (isAuthInfoExpired()) {
            Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### authInfo 为空或失效，重新获取...");
            // The progress indicator is optional. It shows only around the credential request and
            // is hidden on both outcomes before the face step starts.
            if (progressInterface != null) {
                progressInterface.onShowProgress();
            }
            // 请求商户后台，获取调用凭证
            requestAuthInfo(new IRequestCallback() {
                @Override
                public void onSuccess() {
                    if (progressInterface != null) {
                        progressInterface.onHideProgress();
                    }
                    Logger.t(TAG).d("微信刷脸支付 ### 获取调用凭证 ### 成功 authInfo = " + getAuthInfo());
                    // Face capture starts only after a new credential request succeeds. On failure
                    // the caller gets onPayError and no capture happens.
                    requestFacePayCode(requestParam, callback);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (progressInterface != null) {
                        progressInterface.onHideProgress();
                    }
                    Logger.t(TAG).d("微信刷脸支付 ### 获取调用凭证 ### 失败...");
                    showToastOnUiThread("获取调用凭证失败");
                    if (callback != null) {
                        callback.onPayError(ERROR_CODE, "获取调用凭证失败");
                    }
                }
            });
        }
        // 调用凭证仍然有效
        else {
            requestFacePayCode(requestParam, callback);
        }
    }

    /**
     * 刷脸获取支付凭证(付款码).
     */
    private void requestFacePayCode(final RequestFacePayParam requestParam,
                                    final IWxFacePayRequestCallback callback) {
        Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ...");
        Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### 商户信息 appId = " + WxFacePayConfiguration.appId);
        Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### 商户信息 mch_id = " + WxFacePayConfiguration.mchId);
        Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### 商户信息 sub_appId = " + WxFacePayConfiguration.subAppId);
        Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### 商户信息 sub_mch_id = " + WxFacePayConfiguration.subMchId);
        // Only the apiKey is masked; the other merchant ids are logged in plain text.
        Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### 商户信息 apiKey = ******");

        Map param = new HashMap();
        param.put(KEY_APPID, WxFacePayConfiguration.appId);       // 商户信息
        param.put(KEY_MCH_ID, WxFacePayConfiguration.mchId);      // 商户信息
        if (WxFacePayConfiguration.hasSubMerchant()) {            // 有服务商信息
            param.put(KEY_SUB_APPID, WxFacePayConfiguration.subAppId);
            param.put(KEY_SUB_MCH_ID, WxFacePayConfiguration.subMchId);
        }
        // The order number and amount come straight from requestParam, the store id goes in as the
        // session returns it, and authinfo is the cached credential.
        param.put(KEY_STORE_ID, SessionManager.getInstance().getStoreId());
        param.put(KEY_OUT_TRADE_NO, requestParam.getOrderNo());
        param.put(KEY_TOTAL_FEE, requestParam.getPayTotalFee());
        // These three entries are sent with the same fixed values on every call.
        param.put(KEY_FACE_AUTHTYPE, "FACEPAY");
        param.put(KEY_ASK_FACE_PERMIT, "0");
        param.put(KEY_TELEPHONE, "");
        param.put(KEY_AUTHINFO, getAuthInfo()); // 认证信息

        Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ... 参数 = " + param.toString());

        WxPayFace.getInstance().getWxpayfaceCode(param, new IWxPayfaceCallback() {
            @Override
            public void response(final Map info) {
                // Both outcomes are posted to the main thread through MainThreadHelper before the
                // caller's callback is used.
                boolean checkRet = checkResponse("获取人脸支付凭证", info);
                if (!checkRet) {
                    final String code = (String) info.get(KEY_RETURN_CODE);
                    MainThreadHelper.runOnMainThread(() -> onFaceCodeError(code, callback));
                    return;
                }

                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### getWxpayfaceCode = " + info.toString());

                final String code = (String) info.get(KEY_RETURN_CODE);
                final String msg = (String) info.get(KEY_RETURN_MSG);
                // After a SUCCESS check the reply must hold face_code and openid entries, and both
                // go into the payment request.
                final String faceCode = info.get("face_code").toString();
                final String openId = info.get("openid").toString();  // 用户标识.
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### code = " + code);
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### msg = " + msg);
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### faceCode = " + faceCode);
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### openid = " + openId);
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### orderNo = " + requestParam.getOrderNo()
                        + "  orderId = " + requestParam.getOrderId());
                Logger.t(TAG).d("微信刷脸支付 ### 获取人脸支付凭证 ### payTotalFee = " + requestParam.getPayTotalFee());

                MainThreadHelper.runOnMainThread(() -> onFaceCodeSuccess(code, faceCode, openId, requestParam, callback));
            }

            private void onFaceCodeError(String code, IWxFacePayRequestCallback callback) {
                // Three known codes get a toast and a matching message. Any other code, including
                // null, gets only the generic message. In every case onUpdateResultError follows
                // with the raw code, so one failure gives the caller two calls.
                if (TextUtils.equals(code, "USER_CANCEL")) {
                    showToastOnUiThread("用户取消");
                    callback.onPayError(ERROR_CODE, "用户取消");
                }
                else if (TextUtils.equals(code, "SCAN_PAYMENT")) {
                    showToastOnUiThread("扫码支付");
                    callback.onPayError(ERROR_CODE, "扫码支付");
                }
                else if (TextUtils.equals(code, "ERROR")) {
                    showToastOnUiThread("发生错误");
                    callback.onPayError(ERROR_CODE, "发生错误");
                }
                else {
                    callback.onPayError(ERROR_CODE, "获取人脸支付凭证失败");
                }
                callback.onUpdateResultError(ERROR_CODE, code);
            }

            private void onFaceCodeSuccess(String code, String faceCode, String openId, RequestFacePayParam requestParam,
                               IWxFacePayRequestCallback callback) {
                // Only a SUCCESS code goes on; any other code returns without calling the
                // callback.
                if (!TextUtils.equals(code, SUCCESS_RESULT)) {
                    return;
                }
                WxFacePayParam wxFacePayParam = new WxFacePayParam();
                wxFacePayParam.setFaceCode(faceCode);
                wxFacePayParam.setOpenId(openId);
                // The body joins store name, cashier name and commodity name with hyphens, for
                // example S1-C1-Tea.
                wxFacePayParam.setBody(SessionManager.getInstance().getStoreName()+"-"+SessionManager.getInstance().getCashierName()+"-"+requestParam.getCommodityName());
                wxFacePayParam.setOutTradeNo(requestParam.getOrderNo());
                wxFacePayParam.setOrderId(requestParam.getOrderId());
                wxFacePayParam.setTotalFee(requestParam.getPayTotalFee());
                // The client IP is the device's IPv4 address from NetworkUtils.
                wxFacePayParam.setSpbillCreateIp(NetworkUtils.getIPAddress(true));

                requestPayment(wxFacePayParam, callback);
            }
        });
    }

    /**
     * 请求商户后台接口发起支付.
     */
    private void requestPayment(WxFacePayParam param, IWxFacePayRequestCallback callback) {
        Logger.t(TAG).d("微信刷脸支付 ### 请求商户后台接口发起支付请求 ### 参数 ： " + param);
        PayRequest payRequest = new PayRequest();
        payRequest.request(param, new IRequestCallback() {
            // updatePayResult only starts the SDK update before onPaySuccess or onPayError fires.
            // Its own result reaches the same callback separately through ResultNotifier.
            @Override
            public void onSuccess() {
                Logger.t(TAG).d("微信刷脸支付 ### 请求商户后台接口发起支付请求 ### 支付成功");
                updatePayResult(true, callback);
                if (callback != null) {
                    callback.onPaySuccess();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Logger.t(TAG).d("微信刷脸支付 ### 请求商户后台接口发起支付请求 ### 支付失败 errorCode = "
                + errorCode + " errorMessage = " + errorMessage);
                updatePayResult(false, callback);
                // The backend's error message is shown and passed on unchanged.
                showToastOnUiThread(errorMessage);
                if (callback != null) {
                    callback.onPayError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 支付结果反馈
     * @param paySuccess
     *         true      : 表示"支付成功"
     *         false     : 表示"支付失败"
     */
    private void updatePayResult(boolean paySuccess, IWxFacePayRequestCallback callback) {
        // The result update reuses the cached credential and sends SUCCESS or ERROR. Sub-merchant
        // ids are not sent here.
        Map updateResultParam = new HashMap();
        updateResultParam.put(KEY_APPID, WxFacePayConfiguration.appId);                    // 商户信息
        updateResultParam.put(KEY_MCH_ID, WxFacePayConfiguration.mchId);                   // 商户信息
        updateResultParam.put(KEY_STORE_ID, SessionManager.getInstance().getStoreId());
        updateResultParam.put(KEY_AUTHINFO, getAuthInfo());                             // 认证信息
        updateResultParam.put(KEY_PAYRESULT, paySuccess ? "SUCCESS" : "ERROR");
        Logger.t(TAG).d("微信刷脸支付 ### 更新支付结果 ### updateResultParam ---> " + updateResultParam);

        WxPayFace.getInstance().updateWxpayfacePayResult(updateResultParam, new IWxPayfaceCallback() {
            @Override
            public void response(final Map info) {
                boolean checkRet = checkResponse("更新支付结果", info);
                if (!checkRet) {
                    Logger.t(TAG).d("微信刷脸支付 ### 更新支付结果 ### 失败 ---> " + info.toString());
                    ResultNotifier.notifyError(callback, ERROR_CODE, info.toString());
                } else {
                    Logger.t(TAG).d("微信刷脸支付 ### 更新支付结果 ### 成功 ---> " + info.toString());
                    ResultNotifier.notifySuccess(callback);
                }
            }
        });
    }

    private boolean checkResponse(String tip, Map info){
        // Returns true only when the map exists and its return_code equals SUCCESS exactly. A
        // missing code, a different case or any other value gives false, and tip only labels the
        // log lines.
        if (info == null){
            Logger.t(TAG).d("微信刷脸支付 ### " +tip+ " ### 调用返回为空, 请查看日志");
            return false;
        }
        String code = (String) info.get(KEY_RETURN_CODE);
        String msg = (String) info.get(KEY_RETURN_MSG);
        Logger.t(TAG).d("微信刷脸支付 ### " +tip+ " ### code = " + code);
        Logger.t(TAG).d("微信刷脸支付 ### " +tip+ " ### msg = " + msg);
        if (code != null && code.equals(SUCCESS_RESULT)){
            Logger.t(TAG).d("微信刷脸支付 ### " +tip+ " ### 调用返回成功");
            return true;
        }
        else {
            Logger.t(TAG).d("微信刷脸支付 ### " +tip+ " ### 调用返回非成功信息, 请查看日志");
            return false;
        }
    }

    /**
     * 弹框提示信息
     */
    private void showToastOnUiThread(String text) {
        // Posts to the main thread, so callers on other threads can use it.
        MainThreadHelper.runOnMainThread(() -> showToast(text));
    }

    /**
     * 弹框提示信息.
     */
    private void showToast(String text) {
        ToastCommom.ToastShow(appContext, text);
    }

    /**
     * 获取调用凭证
     */
    private String getAuthInfo() {
        return authInfo;
    }

    /**
     * 设置调用凭证
     */
    public void setAuthInfo(String authInfo) {
        // In this class, nothing but this setter writes the credential.
        this.authInfo = authInfo;
    }

    /**
     * 设置调用凭证有效期
     */
    public void setAuthValiditySeconds(int authValiditySeconds) {
        this.authValiditySeconds = authValiditySeconds;
        // The clock is read when this runs, so validity counts from when the lifetime is stored,
        // not from when the backend issued it.
        this.authTimeMillis = System.currentTimeMillis();
    }

    /**
     * 查询调用凭证是否已经过期.
     */
    private boolean isAuthInfoExpired() {
        // A credential counts as expired once half its lifetime has passed. With 7200 seconds the
        // limit is 7200 * 1000 / 2 = 3,600,000 ms, so it is renewed after one hour. An empty
        // credential, a zero lifetime or no recorded time also count as expired.
        if (TextUtils.isEmpty(authInfo)) {
            return true;
        }
        if (authValiditySeconds == 0 || authTimeMillis == 0) {
            return true;
        }

        long deltaMillis = System.currentTimeMillis() - authTimeMillis;
        return deltaMillis >= authValiditySeconds * 1000 / 2;
    }

    public void release() {
        // Releases the SDK with the stored context and then drops it; initialize must run again
        // before toasts have a context.
        WxPayFace.getInstance().releaseWxpayface(appContext);
        appContext = null;
    }

    /**
     * Lets pay show and hide a progress indicator while it waits for a new credential.
     */
    public interface IShowProgressInterface {
        void onShowProgress();

        void onHideProgress();
    }
}
