/*
 * Runs a WeChat QR-code login screen. A web view loads a login page whose address comes from the
 * server, and the QR image found in that page is shown in an ImageView. A scan yields an
 * authorization code, which is exchanged for an openId and avatar; the bind status of that openId
 * then decides between opening the binding screen and logging in. Login saves the access token in
 * the session, queries account details and passes both to a LoginFlowHandler. A loading indicator,
 * shown when the scan result is queried, stays up across these chained requests until a terminal
 * branch hides it.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.account.WxBindStatus;
import com.dravivia.pos.domain.model.model.account.WxQrCodeLoginCallbackResult;
import com.dravivia.pos.main.events.WxQrCodeLoginEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.business.callback.WechatCodeLoginHandler;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.business.common.WxHtmlQrCodeScanLoginPlanHandler;
import com.dravivia.pos.presentation.view.component.X5WebView;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 微信扫码登录
 */
public class WxScanCodeLoginFragment extends BaseMainFragment<WxQrCodeLoginEvent> {

    /**
     * Both views are hidden when a session already exists.
     */
    private View registerView, qrSwitchView;
    private ImageView qrCodeImage;
    private ProgressBar progressBar;
    private X5WebView webView;
    /**
     * Replaced by a new handler on each completed login in completeLogin.
     */
    private LoginFlowHandler loginHandler;
    /**
     * Created in initWebView and used by loadWxLoginPage and onDestroy, so it must exist before
     * either runs.
     */
    private WxHtmlQrCodeScanLoginPlanHandler scanLoginPlanHandler;

    public static WxScanCodeLoginFragment newInstance() {
        return new WxScanCodeLoginFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_login_wx_scan_code;
    }

    /**
     * The order is required: initWebView creates scanLoginPlanHandler, and the URL callback in
     * loadWxLoginPage calls loadUrl on it.
     */
    @Override
    protected void initViews() {
        // 设置按钮状态
        initButtons();
        // 显示网页内容
        initWebView();
        // 获取二维码的地址
        loadWxLoginPage();
    }

    /**
     * Visibility depends on session state. A logged-in user sees only the back button, while a
     * logged-out user sees the switch, register link and logo.
     */
    private void initButtons() {
        // 设置安装包 Logo
        ImageView appLogoImage = (ImageView) findRootChildView(R.id.iv_logo_image);
        // The logo is made visible first, then hidden below when a session exists.
        appLogoImage.setVisibility(View.VISIBLE);

        // 返回按钮状态
        final boolean hasLogged = SessionManager.getInstance().isLoggedIn();

        // 切换到账号密码登录
        qrSwitchView = findRootChildView(R.id.iv_qr_code_switch);
        qrSwitchView.setVisibility(hasLogged ? View.GONE : View.VISIBLE);
        qrSwitchView.setOnClickListener(v -> WxScanCodeLoginFragment.this.onCancelClick(v));

        // 去注册
        registerView = findRootChildView(R.id.ll_account_register);
        registerView.setVisibility(hasLogged ? View.GONE : View.VISIBLE);
        registerView.setOnClickListener(v -> WxScanCodeLoginFragment.this.onRegisterClick(v));

        // 安装包 Logo
        findRootChildView(R.id.iv_logo_image).setVisibility(hasLogged ? View.GONE : View.VISIBLE);

        // 返回按钮
        View backView = findRootChildView(R.id.rl_back_btn);
        backView.setVisibility(hasLogged ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(v -> WxScanCodeLoginFragment.this.onBackButtonClick(v));

        // 二维码图片
        qrCodeImage = (ImageView) findRootChildView(R.id.iv_load_qr_code);
    }

    private void onCancelClick(View v) {
        // Pops only this fragment, leaving the rest of the stack in place.
        pop();
    }

    private void onRegisterClick(View v) {
        // Registration replaces this fragment instead of stacking on top of it.
        startWithPop(AccountRegisterFragment.newInstance());
    }

    private void onBackButtonClick(View v) {
        // Closes the whole host activity, not just this fragment.
        activity.finish();
    }

    /**
     * 添加 WebView 到布局中
     */
    private void initWebView() {
        webView = (X5WebView) findRootChildView(R.id.webview_for_tcx5);
        progressBar = (ProgressBar) findRootChildView(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // An anonymous subclass hooks three stages of page handling: page refreshed, QR image
        // found and code scanned.
        scanLoginPlanHandler = new WxHtmlQrCodeScanLoginPlanHandler(context, webView) {
            @Override
            protected void onHtmlRefreshed() {
                super.onHtmlRefreshed();
                Logger.d("WxHtmlQrCodeScanLoginPlanHandler... 页面加载完成...");
                // Hides the progress bar that initWebView made visible.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            protected void onImageUrlFound(String qrCodeUrl) {
                Logger.d("WxHtmlQrCodeScanLoginPlanHandler... 获取网页中的二维码URL成功... qrCodeUrl = " + qrCodeUrl);
                // An empty URL leaves the previous image in place.
                if (!TextUtils.isEmpty(qrCodeUrl)) {
                    ImageLoader.getInstance().load(context, qrCodeUrl, qrCodeImage, false);
                }
            }

            @Override
            protected void onCodeScanned(String code) {
                super.onCodeScanned(code);
                Logger.d("WxHtmlQrCodeScanLoginPlanHandler... 微信扫码登录授权成功... code = " + code);
                // The result query and the page reload run independently, so a fresh QR code
                // appears while the used code is still being checked.
                queryScanLoginResult(code);
                // 刷新二维码
                loadWxLoginPage();
            }
        };
        scanLoginPlanHandler.initWebView();
    }

    /**
     * 获取微信登录二维码页面的地址，并在网页中加载
     */
    private void loadWxLoginPage() {
        // URL success feeds the web view, failure shows the server message, and the start and end
        // hooks toggle the loading dialog around the request.
        new WechatCodeLoginHandler() {
            @Override
            protected void onLoginUrlLoaded(String url) {
                super.onLoginUrlLoaded(url);
                Logger.d("微信登录二维码页面地址 url = " + url);
                scanLoginPlanHandler.loadUrl(url);
            }

            @Override
            protected void onRequestFailed(int errCode, String errMsg) {
                super.onRequestFailed(errCode, errMsg);
                ToastCommom.ToastShow(context, errMsg);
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

    @Override
    public void onEventMainThread(WxQrCodeLoginEvent event) {
        // 处理网络回调
        if (event != null) {
            // Event 1 closes the page. Event 2 carries a login model from elsewhere and enters the
            // same login path a scan does. Other ids are ignored.
            switch (event.getEventId()) {
                case 1: { // 关闭扫码登录页面
                    pop();
                }
                break;
                case 2: { // 登录成功
                    // The instanceof check also rejects null, so a payload of any other type is
                    // dropped without feedback.
                    if (event.getData() != null && event.getData() instanceof AccountLoginModel) {
                        final AccountLoginModel model = (AccountLoginModel) event.getData();
                        loginWithAccount(model);
                    }
                }
                break;
            }
        }
    }

    /**
     * 查询微信扫码状态
     */
    private void queryScanLoginResult(String code) {
        // Returns before showing the loading dialog, so an empty code leaves no indicator behind.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // This indicator stays up through checkQrCodeLogin, checkBindStatus and the account query.
        // Each failure or terminal branch further down hides it.
        showDefaultLoading();
        new WechatCodeLoginHandler() {
            @Override
            protected void onQrCodeLoginResult(WxQrCodeLoginCallbackResult data) {
                super.onQrCodeLoginResult(data);
                Logger.d("检查微信绑定状态 data = " + data);
                final String openId = data.getOpenId();
                final String headImageUrl = data.getHeadimgurl();
                checkWxBinding(openId, headImageUrl);
            }

            @Override
            protected void onRequestFailed(int errCode, String errMsg) {
                super.onRequestFailed(errCode, errMsg);
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        }.checkQrCodeLogin(code);
    }

    /**
     * 检查微信绑定状态
     */
    private void checkWxBinding(final String openId, final String headImageUrl) {
        // If either the openId or the avatar URL is empty, the flow ends quietly with only the
        // indicator hidden.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(headImageUrl)) {
            hideLoading();
            return;
        }
        new WechatCodeLoginHandler() {
            @Override
            protected void onBindStatusLoaded(WxBindStatus data) {
                super.onBindStatusLoaded(data);
                Logger.d("检查微信绑定状态 data = " + data);
                final int code = data.getCode();
                final String msg = data.getMsg();
                // Code 11 opens account binding with the openId and avatar. Code 12 means msg
                // carries the login JSON. Any other code shows msg as a toast.
                if (code == 11) {
                    hideLoading();
                    // 跳转到绑定账号页面
                    start(WxBindAccountFragment.newInstance(openId, headImageUrl));
                } else if (code == 12) { // msg 中为登录信息
                    final Gson gson = new Gson();
                    // Gson returns null for null or empty input, and that case hides the indicator
                    // without a message.
                    final AccountLoginModel model = gson.fromJson(msg, AccountLoginModel.class);
                    if (model != null) {
                        loginWithAccount(model);
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                    ToastCommom.ToastShow(context, msg);
                }
            }

            @Override
            protected void onRequestFailed(int errCode, String errMsg) {
                super.onRequestFailed(errCode, errMsg);
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        }.checkBindStatus(openId);
    }

    /**
     * 账号登录
     */
    private void loginWithAccount(final AccountLoginModel loginModel) {
        // 保存 token 的值
        String token = FormatUtils.safeString(loginModel.getAccessToken());
        // The token is stored in the session before queryAccountInfo is issued.
        SessionManager.getInstance().setAccessToken(token);

        // 获取用户的信息
        AccountInfoService service = new AccountInfoService();
        final AccountPresenter.QueryAccountInfoView view = new AccountPresenter.QueryAccountInfoView() {
            @Override
            public void queryAccountInfoSuccess(AccountContentInfo result) {
                Logger.d("查询用户信息... 成功 result = " + result);
                completeLogin(loginModel, result);
            }

            @Override
            public void queryAccountInfoFail(int errCode, String errMsg) {
                Logger.d("查询用户信息... 失败 errCode = " + errCode + " errMsg = " + errMsg);
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        };
        // Success continues to completeLogin. Failure hides the indicator and shows the error.
        service.queryAccountInfo(loginModel.getUserId(), view);
    }

    /**
     * The username comes from the fetched account info and the password is empty. Each hook of the
     * handler is mapped onto this fragment's loading dialog and navigation.
     */
    private void completeLogin(final AccountLoginModel loginModel, final AccountContentInfo accountInfo) {
        loginHandler = new LoginFlowHandler() {
            @Override
            protected String getAccount() {
                return accountInfo.getUsername();
            }

            @Override
            protected String getPassword() {
                return "";
            }

            @Override
            protected void onShowLoading() {
                showDefaultLoading();
            }

            @Override
            protected void onHideLoading() {
                hideLoading();
            }

            @Override
            protected void closeLoginPage() {
                // Finishing the host activity closes every login screen at once.
                getActivity().finish();
            }

            @Override
            protected void onShowShopList() {
                // Dismisses loading, drops this fragment from the stack, then shows the shop list,
                // so Back from the list does not return to the QR page.
                dismissLoading();
                pop();
                start(AccountShopListFragment.newInstance());
            }
        };
        // The display name from the account query is copied onto the model before handleLogin
        // receives it.
        loginModel.setName(accountInfo.getName());
        loginHandler.handleLogin(context, loginModel);
    }

    @Override
    public void onDestroy() {
        // The handler releases the web view before the field is cleared and the base class tears
        // down.
        scanLoginPlanHandler.release();
        webView = null;
        super.onDestroy();
    }

}
