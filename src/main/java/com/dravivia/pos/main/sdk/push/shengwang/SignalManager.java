/*
 * Holds one signalling client, created on first use from the app id in the manifest meta-data.
 * login fetches a token from the server on an IO thread, then logs in with the session's mac
 * number as the account. The loggingIn flag, guarded by the instance lock, allows only one token
 * request at a time. It is cleared when the token response arrives or fails, and by onLoginSuccess
 * and resetLoginState.
 */
package com.dravivia.pos.main.sdk.push.shengwang;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.api.ApiClient;
import com.dravivia.pos.data.net.api.ApiService;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.api.ApiEndpoints;
import com.dravivia.pos.main.session.SessionManager;

import io.agora.AgoraAPIOnlySignal;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 声网信令：以设备号为账号登录（token 向服务器获取），服务端按设备号发送点对点消息
 */
@Deprecated
public class SignalManager {
    private static final String TAG = "SignalManager";

    // 声网 App ID 配置在 AndroidManifest 的 meta-data 中
    private static final String META_APP_ID = "AGORA_APP_ID";

    private static final SignalManager INSTANCE = new SignalManager();

    private AgoraAPIOnlySignal agoraSignal;
    private String appId;
    // 正在向服务器获取 token；登出或登录失败后 PushSDKCallback 再次调用 login
    private boolean loggingIn;

    private SignalManager() {
    }

    public static SignalManager getInstance() {
        return INSTANCE;
    }

    public synchronized AgoraAPIOnlySignal getAgoraSignal() {
        if (agoraSignal == null) {
            // The app id is read again on every call while the client is null, so a missing
            // meta-data entry makes each call log and return null.
            appId = readAppId(App.getContext());
            if (TextUtils.isEmpty(appId)) {
                Logger.t(TAG).d("声网信令SDK初始化失败 ### 未配置 " + META_APP_ID);
                return null;
            }
            agoraSignal = AgoraAPIOnlySignal.getInstance(App.getContext(), appId);
        }
        return agoraSignal;
    }

    /**
     * 获取 token 后登录
     */
    public synchronized void login() {
        // login also returns early when the client cannot be created, so without an app id it does
        // nothing.
        if (loggingIn || getAgoraSignal() == null) {
            return;
        }
        final String account = SessionManager.getInstance().getMacNo();
        if (TextUtils.isEmpty(account)) {
            Logger.t(TAG).d("声网信令SDK登录失败 ### 设备号为空");
            return;
        }
        loggingIn = true;
        // The account is appended straight after the endpoint, so the endpoint string itself must
        // supply the ? or & before it.
        String url = ApiEndpoints.prefixBaseUrl(ApiEndpoints.PUSH_TOKEN) + "account=" + account;
        ApiClient.createService(ApiService.class).getPushSdkToken(url)
                .subscribeOn(Schedulers.io())
                .subscribe(model -> {
                    // loggingIn is cleared as soon as the token response arrives, before the SDK
                    // reports its login result. A new login call can therefore start another
                    // request right away.
                    resetLoginState();
                    if (model.getCode() != 0 || TextUtils.isEmpty(model.getData())) {
                        Logger.t(TAG).d("获取信令token失败 ### " + model.getMessage());
                        return;
                    }
                    // agoraSignal and appId were set by getAgoraSignal before the request, since
                    // login returns early when the client is null.
                    agoraSignal.login(appId, account, model.getData(), 0, account);
                }, throwable -> {
                    Logger.t(TAG).d("获取信令token失败 ### " + throwable.getMessage());
                    resetLoginState();
                });
    }

    public synchronized void onLoginSuccess() {
        loggingIn = false;
    }

    public synchronized void resetLoginState() {
        loggingIn = false;
    }

    private static String readAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the app has no meta-data bundle or the package is not found.
            // getAgoraSignal treats that as not configured.
            return info.metaData == null ? null : info.metaData.getString(META_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
