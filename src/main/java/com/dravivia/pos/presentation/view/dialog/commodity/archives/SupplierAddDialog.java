/*
 * Shows a supplier-add prompt whose sure button closes it and opens a CommoditySupplierDialog; the
 * close control only dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 供应商添加对话框
 */
public class SupplierAddDialog extends BaseDialog implements View.OnClickListener {
    // 确定按钮
    private Button sureButton;

    public SupplierAddDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        bindDismissView(R.id.rl_dialog_close);
        initSureButton();
    }

    private void initSureButton() {
        sureButton = (Button) findViewById(R.id.btn_commodity_edit_supplier_add_sure);
        // The dialog is the listener, and onClick ignores the view id, because only this button is
        // registered.
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // 关闭自己
        dismiss();
        // 打开供应商弹框
        new CommoditySupplierDialog(getOwnerContext()).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commodity_edit_supplier_add;
    }
}
