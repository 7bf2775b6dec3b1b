/*
 * Shows a blocking notice that neither an outside touch nor a back press can close, and whose
 * top-right close control is hidden. Its one exit is the cancel button. That button runs the shop
 * unbind flow, and on success it dismisses the dialog and finishes the host activity. The owner
 * registers show and dismiss callbacks to learn when the dialog is on screen, and
 * ShopExpireService uses them to keep a second copy from opening.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.business.callback.ICommonV2Callback;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.ShopUnBindHandler;

public class AccountDisabledTipsDialog extends BaseDialog implements View.OnClickListener {

    // Constants -------------------------------------------------------------------------------------------------------

    private static final String TAG = "AccountDisabledTipsDialog";

    // Widget Data -----------------------------------------------------------------------------------------------------

    private ICommonV2Callback showCallback;
    /**
     * Runs from onStop rather than a dismiss listener, so it fires however the dialog stops,
     * including after the unbind flow dismisses it.
     */
    private ICommonV2Callback dismissCallback;

    // Constructors ----------------------------------------------------------------------------------------------------

    public AccountDisabledTipsDialog(Context context) {
        super(context);
        // Both flags stop a back press or outside touch from closing the notice.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    // Public Methods --------------------------------------------------------------------------------------------------

    public void setShowCallback(ICommonV2Callback showCallback) {
        this.showCallback = showCallback;
    }

    public void setDismissCallback(ICommonV2Callback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_account_disabled_tips;
    }

    @Override
    protected void initViews() {
        // Dialog Right-Top Close
        bindCloseView(R.id.rl_dialog_close);
        // The close view is bound first and then hidden, so the shared close behaviour is wired
        // but cannot be reached.
        findViewById(R.id.rl_dialog_close).setVisibility(View.GONE);

        // Bottom down Close Logout
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tvCancel) {
            unbindShopAndClose();
        }
    }

    @Override
    public void show() {
        // The callback runs after super.show(), so the owner marks the dialog open only once it
        // has actually been shown.
        super.show();

        if (showCallback != null) {
            showCallback.callback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (dismissCallback != null) {
            dismissCallback.callback();
        }
    }

    // Private Methods -------------------------------------------------------------------------------------------------

    private void unbindShopAndClose() {
        // The anonymous handler maps unbind start and end to this dialog's loading indicator.
        // Errors are ignored, which leaves the notice open so the user can press cancel again.
        new ShopUnBindHandler(context) {
            @Override
            protected void onUnBindStart() {
                AccountDisabledTipsDialog.this.showLoading();
            }

            @Override
            protected void onUnBindEnd() {
                AccountDisabledTipsDialog.this.hideLoading();
            }

        }.unBindWithConfirm(true, new ShopUnBindHandler.IResultCallback() {
            @Override
            public void onSuccess() {
                AccountDisabledTipsDialog.this.dismiss();
                // The activity is finished only when present and not already finishing, so a
                // second finish call is avoided.
                if (AccountDisabledTipsDialog.this.activity != null
                        && !AccountDisabledTipsDialog.this.activity.isFinishing()) {
                    AccountDisabledTipsDialog.this.activity.finish();
                }
            }

            @Override
            public void onError() {
                // Ignore
            }
        });
    }

}
