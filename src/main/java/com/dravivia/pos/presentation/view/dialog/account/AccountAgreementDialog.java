/*
 * Reports acceptance of the agreement to the result callback once the dialog closes.
 */
package com.dravivia.pos.presentation.view.dialog.account;

import android.content.Context;

import com.dravivia.pos.presentation.view.dialog.setting.AgreementDialog;

/**
 * 注册时的用户协议弹窗：点击同意后通过结果回调通知
 */
public class AccountAgreementDialog extends AgreementDialog {

    public AccountAgreementDialog(Context context) {
        super(context);
        // AgreementDialog sets agreed only on its confirm button; the dismiss listener runs after that.
        setOnDismissListener(dialog -> {
            // Only true is ever sent. Closing without agreeing, or with no callback set, sends
            // nothing.
            if (agreed && resultCallback != null) {
                resultCallback.onResult(true);
            }
        });
    }
}
