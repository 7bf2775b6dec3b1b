/*
 * Binds a WeChat openId and head image URL to an existing account by phone and password typed on
 * an on-screen VirtualKeyboard. Focus on either field switches the keyboard mode, and the
 * keyboard's confirm moves focus from the account field to the password field. onClick handles the
 * keyboard's sure button id by validating both fields and sending a BindWechatParam through
 * WechatCodeLoginHandler. On reply code 12, an already logged-in user's activity is finished;
 * otherwise the reply is parsed as a login model, this fragment is popped and the model is posted
 * as WxQrCodeLoginEvent 2. Switching to account login is posted as event 1, which
 * onEventMainThread answers by popping this fragment.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.utils.ViewUtils;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.account.WxBindStatus;
import com.dravivia.pos.domain.model.param.account.BindWechatParam;
import com.dravivia.pos.main.events.WxQrCodeLoginEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.callback.WechatCodeLoginHandler;
import com.dravivia.pos.presentation.view.component.ClearEditText;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

import de.greenrobot.event.EventBus;

/**
 * 绑定微信号
 */
public class WxBindAccountFragment extends BaseBackFragment<WxQrCodeLoginEvent> implements View.OnClickListener {

    private ClearEditText passwordEdit;
    private ClearEditText accountEdit;
    private String openId;
    private String headImageUrl;
    private VirtualKeyboard keyboardController;
    private View loginSwitchView;

    /**
     * Sets the two values that submitBind sends along with the phone and password.
     */
    public static WxBindAccountFragment newInstance(String openId, String headImageUrl){
        WxBindAccountFragment fragment = new WxBindAccountFragment();
        fragment.setOpenId(openId);
        fragment.setHeadImageUrl(headImageUrl);
        return fragment;
    }

    @Override
    protected void setupView() {

        bindViews();
    }


    private void bindViews() {
        ImageView logoImage = (ImageView) findView(R.id.iv_logo_image);
        logoImage.setVisibility(View.VISIBLE);

        accountEdit = (ClearEditText) findView(R.id.edt_input_username);
        passwordEdit = (ClearEditText) findView(R.id.edt_input_password);
        accountEdit.requestFocus();

        // This fragment is passed as the keyboard's click listener; onConfirm keeps the parent's
        // behaviour and then moves focus to the password field.
        keyboardController = new VirtualKeyboard((ViewGroup) findView(R.id.ll_layout_keboard_container), resources.getString(R.string.pos_account_text_bing_account_hint_03), this){
            @Override
            protected void onConfirm() {
                super.onConfirm();

                // 把焦点转移到密码输入框
                passwordEdit.requestFocus();
            }
        };

        // Both handlers do the same thing: when a field gains focus, its id selects the keyboard
        // mode in updateKeyboardTarget.
        accountEdit.setOnFocusChangeCallback( (View view, boolean hasFocus) -> onPasswordFocusChange(view,hasFocus));
        passwordEdit.setOnFocusChangeCallback( (View view, boolean hasFocus) -> onUsernameFocusChange(view,hasFocus) );
        ViewUtils.setEditTextHasFocusNotShowSoftKwyBoard(this.getActivity(), accountEdit);
        ViewUtils.setEditTextHasFocusNotShowSoftKwyBoard(this.getActivity(), passwordEdit);

        // 如果用户已经登录，显示切换回来的入口按钮，否则隐藏
        boolean mIsLogin = SessionManager.getInstance().isLogin(); // 用户是否已经登录
        // A logged-in user binds only their own phone: it is filled in and locked, focus goes to
        // the password, the back button shows, and the logo and account-login switch are hidden; a
        // guest sees the reverse.
        if(mIsLogin){
            accountEdit.setText(SessionManager.getInstance().getUserPhone() );
            accountEdit.setEnabled(false);
            passwordEdit.requestFocus();
        }

        findView(R.id.iv_logo_image).setVisibility(mIsLogin?View.GONE:View.VISIBLE);

        View view = findView(R.id.rl_back_btn);
        view.setVisibility(mIsLogin?View.VISIBLE:View.GONE);
        view.setOnClickListener( (View v) -> onBackClicked(v));

        loginSwitchView = findView(R.id.tv_to_account_login);
        loginSwitchView.setVisibility(mIsLogin?View.GONE: View.VISIBLE);
        loginSwitchView.setOnClickListener(this);
    }

    private void onPasswordFocusChange(View view,boolean isFocused) {
        if(isFocused){
            this.updateKeyboardTarget(view);
        }
    }

    private void onUsernameFocusChange(View view,boolean isFocused) {
        if(isFocused){
            this.updateKeyboardTarget(view);
        }
    }

    private void onBackClicked(View view) {
        this.activity.finish();
    }

    private void updateKeyboardTarget(View editView) {
        // The account field uses mode false and the password field mode true; any other view
        // leaves the mode unchanged.
        switch (editView.getId()){
            case R.id.edt_input_username:
                this.keyboardController.switchKeyboardMode(false);

                break;
            case R.id.edt_input_password:
                this.keyboardController.switchKeyboardMode(true);

                break;
        }
    }

    public void setOpenId(String openId){
        this.openId = openId;
    }

    public void setHeadImageUrl(String url){
        this.headImageUrl = url;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_bind_wx;
    }


    @Override
    public void onEventMainThread(WxQrCodeLoginEvent event) {
        if(event==null){
            return;
        }

        // Only event id 1 is handled; id 2, posted after a successful bind, is ignored here.
        switch (event.getEventId()){
            case 1: //切换到账号登录
                this.pop();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_to_account_login:
                EventBus.getDefault().post( new WxQrCodeLoginEvent(1));
                break;
            case R.id.tv_sure_in_keyboard_view:
                this.submitBind();
                break;
        }
    }

    private void submitBind() {
        // Both values are trimmed, so input of only spaces counts as empty and shows the matching
        // toast.
        String phone = accountEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastCommom.ToastShow(getString(R.string.txt_toast_right_phone));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastCommom.ToastShow(getString(R.string.txt_toast_plase_password));
            return;
        }

        BindWechatParam params = new BindWechatParam();
        params.setOpenId(this.openId);
        params.setPhone(phone);
        params.setPwd(pwd);
        params.setHeadImageUrl(this.headImageUrl);
        new WechatCodeLoginHandler(){
            @Override
            protected void onBindStatusLoaded(WxBindStatus data) {
                super.onBindStatusLoaded(data);
                Logger.d("绑定账号 data = " + data);
                if(data!=null){
                    // Code 12 means success; any other code shows the server message, and null
                    // data shows a generic message.
                    if(data.getCode()==12){ // 12登陆成功
                        if (SessionManager.getInstance().isLogin()) {//用户已经登录,绑定成功后,直接切换
                            activity.finish();
                        }else{
                            // For a guest, the message holds the login model as JSON; if parsing
                            // gives null, nothing further happens.
                            AccountLoginModel loginModel = new Gson().fromJson(data.getMsg(), AccountLoginModel.class);
                            if(loginModel != null){
                                // 退出绑定界面
                                pop();
                                EventBus.getDefault().post( new WxQrCodeLoginEvent(2, loginModel));
                            }
                        }

                    }else{
                        ToastCommom.ToastShow(context, data.getMsg());
                    }
                }else{
                    ToastCommom.ToastShow(context, resources.getString(R.string.setting_user_common_text_37));
                }
            }

            @Override
            protected void onRequestFailed(int code, String errMsg) {
                super.onRequestFailed(code, errMsg);
                ToastCommom.ToastShow(context, errMsg);
            }

            @Override
            protected void onRequestStart() {
                super.onRequestStart();
                showLoading();
            }

            @Override
            protected void onRequestEnd() {
                super.onRequestEnd();
                hideLoading();
            }
        }.bindWechat2(params);
    }
}
