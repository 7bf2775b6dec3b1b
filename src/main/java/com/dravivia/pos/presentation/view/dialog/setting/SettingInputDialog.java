/*
 * Single-button notice showing how many goods were transferred. setGoodsCount must run before the
 * views are built, because initView formats the count into the message only once.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 电子秤PLU传输完成提示：显示已传输的商品数量，关闭时回调
 */
public class SettingInputDialog extends BaseDialog implements View.OnClickListener {

    private int goodsCount;

    public SettingInputDialog(Context context) {
        super(context);
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_input;
    }

    @Override
    protected void initView() {
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        // The count is passed as a string format argument; for example, 12 fills the placeholder
        // with "12".
        contentView.setText(resources.getString(R.string.setting_es_balance_plu_transfer_result, String.valueOf(goodsCount)));
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
            // On confirm the dialog closes and then reports the same count through the inherited
            // callback, if one is set.
            if (callback != null) {
                callback.onResult(goodsCount);
            }
        }
    }
}
