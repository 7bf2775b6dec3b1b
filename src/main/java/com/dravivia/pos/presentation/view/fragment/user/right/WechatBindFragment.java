/*
 * Shows whether the session's phone account has a WeChat account bound, and lets the user bind or
 * unbind it. After lazy init finds the views, loadBindInfo queries the binding and passes the
 * result to updateBindView. A null result shows a tappable row that opens WechatBindActivity. A
 * non-null result shows the nickname and an unbind button. Each query result, and each successful
 * unbind, also pushes the nickname or null to UserCenterMenuFragment. Every request shows the
 * default loading indicator on start, hides it on end, and toasts the server message on failure.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.WxBindAccountInfo;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.WechatBindActivity;
import com.dravivia.pos.presentation.view.business.callback.WechatCodeLoginHandler;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;

public class WechatBindFragment extends BaseBackFragment {

    private static final String TAG = "WechatBindFragment";

    public static WechatBindFragment newInstance() {
        WechatBindFragment instance = new WechatBindFragment();
        return instance;
    }

    private ImageView infoArrow;
    private TextView bindStatus;
    private TextView infoText;
    private ImageView wechatImage;
    private TextView unbindButton;
    private View infoLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_wx_bind;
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
        // infoArrow is assigned only in setupViews, so a non-null value means the views exist.
        // updateBindView dereferences them, so refreshing before then would fail. Once the views
        // exist, returning to this fragment (for example from WechatBindActivity) queries the
        // binding again.
        if (infoArrow != null) {
            loadBindInfo();
        }
    }

    @Override
    public void onEventMainThread(BaseEvent evnet) {

    }

    /**
     * Looks up the views once from the root layout.
     */
    private void setupViews() {
        infoArrow = (ImageView) findRootChildView(R.id.iv_wechat_info_arrow);
        bindStatus = (TextView) findRootChildView(R.id.tv_wechat_bind_status);
        infoText = (TextView) findRootChildView(R.id.tv_wechat_info);
        wechatImage = (ImageView) findRootChildView(R.id.iv_wechat_image);
        unbindButton = (TextView) findRootChildView(R.id.tv_unbind);
        // The bound-state views start hidden until the first query answers, so no empty nickname
        // row flashes.
        infoText.setVisibility(View.GONE);
        wechatImage.setVisibility(View.GONE);
        unbindButton.setVisibility(View.GONE);
        // The unbind listener is attached once here, and the button stays unreachable while its
        // visibility is GONE.
        unbindButton.setOnClickListener(this::onUnbindClick);
        infoLayout = findRootChildView(R.id.rl_wechat_info);
    }

    private void onUnbindClick(View view) {
        // 解绑
        showUnbindDialog();
    }

    /**
     * Null means no bound account. Example: with null, the arrow and status show and the info
     * text, image and unbind button are GONE. With a non-null result the five visibilities flip,
     * and the nickname is shown.
     */
    private void updateBindView(WxBindAccountInfo data) {

        infoArrow.setVisibility(data == null ? View.VISIBLE : View.GONE);
        bindStatus.setVisibility(data == null ? View.VISIBLE : View.GONE);

        infoText.setVisibility(data == null ? View.GONE : View.VISIBLE);
        wechatImage.setVisibility(data == null ? View.GONE : View.VISIBLE);
        unbindButton.setVisibility(data == null ? View.GONE : View.VISIBLE);

        if (data == null) {
            // 重新设置绑定布局
            infoLayout.setBackground(resources.getDrawable(R.drawable.selector_common_button_solid_white_no_stroke_bg_0dp));
            // The bind click listener is set only on the unbound path and cleared on the bound
            // path, so the row opens WechatBindActivity only while no account is bound.
            infoLayout.setOnClickListener(this::onBindClick);
            // Clears the nickname left over from an earlier bound state, such as right after an
            // unbind.
            infoText.setText("");
        } else {
            // 去掉绑定布局
            infoLayout.setBackground(resources.getDrawable(R.drawable.shape_white_bg));
            infoLayout.setOnClickListener(null);
            infoText.setText(data.getWechatNickname());
        }
    }

    private void onBindClick(View view) {
        // 绑定
        context.startActivity(new Intent(context, WechatBindActivity.class));
    }

    /**
     * Builds a new handler for each query, keyed by the session phone. onBindInfoLoaded receives
     * null when nothing is bound, which is the case updateBindView draws as unbound.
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
     * The unbind request is sent from the dialog's result callback, for the session phone. The
     * callback does not inspect the result object.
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
                                // Redraws the unbound state locally instead of querying again.
                                // This also restores the bind click listener on the row.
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
}
