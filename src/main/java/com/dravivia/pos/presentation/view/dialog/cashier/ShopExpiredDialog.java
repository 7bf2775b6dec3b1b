/*
 * Shows a shop-expired notice that back presses and outside touches cannot close; the close button
 * registered with setCloseButton and the sure button, which only dismisses and does not call back,
 * are the ways out.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 店铺过期Dialog
 */

public class ShopExpiredDialog extends BaseDialog {

    public ShopExpiredDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_expired;
    }

    @Override
    protected void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setCloseButton(R.id.rl_dialog_close);

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
