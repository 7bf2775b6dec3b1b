/*
 * Shows the session account's WeChat binding in the user-center panel, where binding happens in
 * place by scanning a QR code. When the query finds no bound account, updateBindView shows the
 * scan layout and creates the web-page QR handler over the X5WebView on first use. It then
 * requests the login page URL, which the handler loads. The handler reports the QR image URL,
 * which is shown in qrCodeImage, and after a scan reports an auth code. That code drives a chain:
 * checkQrCodeLogin yields an openId and avatar URL, checkBindStatus decides by status code, and
 * bindAccount binds to the session phone. A bound outcome ends in loadBindInfo, which redraws the
 * view and updates the left menu. Unbinding goes through a confirm dialog and returns the view to
 * the scan state.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.WxBindAccountInfo;
import com.dravivia.pos.domain.model.model.account.WxBindStatus;
import com.dravivia.pos.domain.model.model.account.WxQrCodeLoginCallbackResult;
import com.dravivia.pos.domain.model.param.account.BindWechatParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.callback.WechatCodeLoginHandler;
import com.dravivia.pos.presentation.view.business.common.WxHtmlQrCodeScanLoginPlanHandler;
import com.dravivia.pos.presentation.view.component.X5WebView;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;

public class WechatBindV2Fragment extends BaseBackFragment {

    private static final String TAG = "WechatBindFragmentV2";

    public static WechatBindV2Fragment newInstance() {
        WechatBindV2Fragment instance = new WechatBindV2Fragment();
        return instance;
    }

  
    // 扫码登录的布局
    private X5WebView webView;
    private ProgressBar loadingBar;
    private ImageView qrCodeImage;
    private TextView unbindButton;
    private View scanCodeLayout;
    /**
     * Created lazily the first time the unbound state is drawn, then reused. Null means the web
     * view has not been initialised yet.
     */
    private WxHtmlQrCodeScanLoginPlanHandler qrCodeHandler;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_wx_bind_v2;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setupViews();
        loadBindInfo();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Queries again on every return to visibility. While unbound, each query also requests a
        // fresh QR page through updateBindView.
        loadBindInfo();
    }

    @Override
    public void onEventMainThread(BaseEvent evnet) {

    }

    private void setupViews() {
        scanCodeLayout = findRootChildView(R.id.lcvScanCodeBind);
        webView = (X5WebView) findRootChildView(R.id.webview_for_tcx5);
        loadingBar = (ProgressBar) findRootChildView(R.id.progressBar);
        qrCodeImage = (ImageView) findRootChildView(R.id.iv_load_qr_code);
        unbindButton = (TextView) findRootChildView(R.id.tv_unbind);
        unbindButton.setOnClickListener(this::onUnbindClick);
    }

    private void onUnbindClick(View view) {
        // 解绑
        showUnbindDialog();
    }

    /**
     * Example: two successive null results create the QR handler once but request the QR URL
     * twice. The bound state only swaps layout visibility, because this layout shows no nickname.
     */
    private void updateBindView(WxBindAccountInfo data) {

        if (data == null) {
            // 显示扫码绑定布局
            scanCodeLayout.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.GONE);
            // 初始化Webview，加载二维码地址
            if (qrCodeHandler == null) {
                // Guarding on null keeps initWebView from running more than once on the same web
                // view.
                initQrCodeHandler();
            }
            // 获取二维码地址
            requestQrCodeUrl();
        } else {
            // 显示解绑按钮
            scanCodeLayout.setVisibility(View.GONE);
            unbindButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The same query is also the last step after a successful bind, so the new binding is drawn
     * from server data.
     */
    private void loadBindInfo() {

        new WechatCodeLoginHandler() {

            @Override
            protected void onBindInfoLoaded(WxBindAccountInfo data) {
                super.onBindInfoLoaded(data);
                updateBindView(data);
                // 更新左侧菜单的绑定信息
                UserCenterMenuFragment.postWxBindInfo(data == null ? null : data.getWechatNickname());

            }

            @Override
            protected void onRequestFailed(int errorCode, String message) {
                super.onRequestFailed(errorCode, message);
                // 请求失败
                ToastCommom.ToastShow(context, message);
            }

            @Override
            protected void onRequestStart() {
                super.onRequestStart();
                showDefaultLoading();
            }

            @Override
            protected void onRequestEnd() {
                super.onRequestEnd();
                hideLoading();
            }
        }.queryBindInfo(SessionManager.getInstance().getPhone());
    }

    /**
     * After a successful unbind, updateBindView(null) shows the scan layout and immediately
     * requests a new QR code.
     */
    private void showUnbindDialog() {

        CommonConfirmV5Dialog dialog = new CommonConfirmV5Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_common_dialog_title))
                .setContent(resources.getString(R.string.pos_account_text_bing_account_hint_04))
                .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                .setCallback(new BaseDialog.OnResultCallback2() {

                    @Override
                    public void onResult(Object result) {
                        new WechatCodeLoginHandler() {

                            @Override
                            protected void onUnbindSuccess(BaseModel result) {
                                super.onUnbindSuccess(result);
                                updateBindView(null);
                                // 更新左侧菜单的绑定信息
                                UserCenterMenuFragment.postWxBindInfo(null);
                            }

                            @Override
                            protected void onRequestFailed(int errorCode, String message) {
                                super.onRequestFailed(errorCode, message);
                                // 请求失败
                                ToastCommom.ToastShow(context, message);
                            }

                            @Override
                            protected void onRequestStart() {
                                super.onRequestStart();
                                showDefaultLoading();

                            }

                            @Override
                            protected void onRequestEnd() {
                                super.onRequestEnd();
                                hideLoading();
                            }
                        }.unbindWechat(SessionManager.getInstance().getPhone());
                    }
                })
                .build(context);

        dialog.show();


    }

    /**
     * The overrides forward page, image and scan events into this fragment. initWebView runs
     * before any URL is loaded, because updateBindView calls this before requestQrCodeUrl.
     */
    private void initQrCodeHandler() {
        qrCodeHandler = new WxHtmlQrCodeScanLoginPlanHandler(context, webView) {

            @Override
            protected void onHtmlRefreshed() {
                super.onHtmlRefreshed();
                Logger.d("WxHtmlQrCodeScanLoginPlanHandler... 页面加载完成...");
                // The progress bar is hidden once the page loads, and this fragment never makes it
                // visible again.
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            protected void onImageUrlFound(String imageUrl) {
                Logger.d("WxHtmlQrCodeScanLoginPlanHandler... 获取网页中的二维码URL成功... qrCodeUrl = " + imageUrl);
                // An empty image URL is skipped, which leaves whatever image was already shown.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().load(WechatBindV2Fragment.this.context, imageUrl, qrCodeImage, false);
                }
            }

            @Override
            protected void onCodeScanned(String code) {
                // The scanned code is checked and a new QR page is requested at the same time, so
                // the next code is ready while the check runs.
                super.onCodeScanned(code);
                Logger.d("WxHtmlQrCodeScanLoginPlanHandler... 微信扫码登录授权成功...");
                // 扫码结果回调，自动去检查扫码结果
                checkScanResult(code);
                // 刷新二维码，等待下次扫码
                requestQrCodeUrl();
            }
        };
        qrCodeHandler.initWebView();
    }

    /**
     * The success callback dereferences qrCodeHandler, so this is only called after
     * initQrCodeHandler. Both callers meet that: updateBindView initialises first, and
     * onCodeScanned runs inside the handler.
     */
    private void requestQrCodeUrl() {
        new WechatCodeLoginHandler() {

            @Override
            protected void onLoginUrlLoaded(String url) {
                super.onLoginUrlLoaded(url);
                Logger.d("微信登录二维码页面地址 url = " + url);
                // 加载Webview 显示二维码
                qrCodeHandler.loadUrl(url);
            }

            @Override
            protected void onRequestFailed(int errorCode, String message) {
                super.onRequestFailed(errorCode, message);
                // 请求失败
                ToastCommom.ToastShow(context, message);
            }

            @Override
            protected void onRequestStart() {
                super.onRequestStart();
                showDefaultLoading();
            }

            @Override
            protected void onRequestEnd() {
                super.onRequestEnd();
                hideLoading();
            }
        }.requestLoginQrCode(false);
    }


    /**
     * An empty auth code returns before any loading is shown. This handler overrides neither
     * onRequestStart nor onRequestEnd, so the loading shown here stays up until a later step of
     * the chain hides it.
     */
    private void checkScanResult(String authCode) {
        if (TextUtils.isEmpty(authCode)){
            return;
        }

        // 展示loading提示，等待微信扫码结果的检查
        showDefaultLoading();

        // 调用方法，获取扫码结果 或 检查绑定状态
        new WechatCodeLoginHandler() {

            @Override
            protected void onQrCodeLoginResult(WxQrCodeLoginCallbackResult data) {
                super.onQrCodeLoginResult(data);
                Logger.d("检查微信绑定状态 data = " + data);

                // 从回调中获取数据
                String openId = data.getOpenId();
                // Either value may be empty. checkBindStatus handles that by stopping.
                String headImgUrl = data.getHeadimgurl();

                // 检查绑定状态
                WechatBindV2Fragment.this.checkBindStatus(openId, headImgUrl);
            }

            @Override
            protected void onRequestFailed(int errorCode, String message) {
                super.onRequestFailed(errorCode, message);
                hideLoading();
                ToastCommom.ToastShow(context, message);
            }
        }.checkQrCodeLogin(authCode);
    }

    /**
     * Both the openId and the avatar URL are required. If either is empty, the loading indicator
     * is hidden and the chain ends silently. The bind status is queried by openId alone.
     */
    private void checkBindStatus(final String openId, final String headImgUrl) {

        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(headImgUrl)) {
            hideLoading();
            return;
        }

        new WechatCodeLoginHandler() {

            @Override
            protected void onBindStatusLoaded(WxBindStatus data) {
                super.onBindStatusLoaded(data);
                Logger.d("检查微信绑定状态 data = " + data);
                // 绑定状态判断
                int code = data.getCode();
                // Status codes as this code uses them: 11 means the WeChat account is not yet
                // bound and binding goes ahead, while 12 means it is bound and the display is
                // refreshed. Any other code hides the loading indicator and shows the server's
                // message.
                if (code == 11) {
                    // 未绑定，绑定该微信账号到当前账号
                    hideLoading();
                    // The loading is hidden first because bindAccount's onRequestStart shows it
                    // again. On the code 12 path the indicator stays up until loadBindInfo's own
                    // onRequestEnd hides it.
                    bindAccount(openId, headImgUrl);
                } else if (code == 12) {
                    // 已绑定，更新界面中的绑定信息显示
                    loadBindInfo();
                } else {
                    hideLoading();
                    ToastCommom.ToastShow(context, data.getMsg());
                }
            }

            @Override
            protected void onRequestFailed(int errorCode, String message) {
                super.onRequestFailed(errorCode, message);
                hideLoading();
                ToastCommom.ToastShow(context, message);
            }
        }.checkBindStatus(openId);
    }

    /**
     * Binds the scanned openId and avatar to the session phone, with an empty password. The answer
     * arrives through onBindStatusLoaded. Code 12 refreshes through loadBindInfo, any other code
     * toasts the server message, and a null answer toasts a fixed string resource.
     */
    private void bindAccount(final String openId, final String headImgUrl) {
        String phone = SessionManager.getInstance().getPhone();
        BindWechatParam param = new BindWechatParam();
        param.setOpenId(openId);
        param.setPhone(phone);
        param.setPwd("");
        param.setHeadImageUrl(headImgUrl);
        new WechatCodeLoginHandler() {

            @Override
            protected void onBindStatusLoaded(WxBindStatus data) {
                super.onBindStatusLoaded(data);
                Logger.d("绑定账号 data = " + data);
                if (data != null) {
                    if (data.getCode() == 12) {
                        // 已绑定，更新界面中的绑定信息显示
                        loadBindInfo();
                    } else {
                        ToastCommom.ToastShow(context, data.getMsg());
                    }
                } else {
                    // Fallback message used when the bind call succeeds but returns no status
                    // object.
                    ToastCommom.ToastShow(context, resources.getString(R.string.setting_user_common_text_37));
                }
            }

            @Override
            protected void onRequestFailed(int errorCode, String message) {
                super.onRequestFailed(errorCode, message);
                ToastCommom.ToastShow(context, message);
            }

            @Override
            protected void onRequestStart() {
                super.onRequestStart();
                showDefaultLoading();
            }

            @Override
            protected void onRequestEnd() {
                super.onRequestEnd();
                hideLoading();
            }
        }.bindWechat2(param);
    }
}
