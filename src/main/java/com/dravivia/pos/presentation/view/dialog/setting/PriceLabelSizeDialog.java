/*
 * Edits the width and height of a CustPriceLabelModel and returns the same object through
 * resultCallback. setLabel must be called before the views are initialised, because bindLabelSize
 * reads the label to prefill non-zero sizes and saveLabelSize writes into it. Saving rejects an
 * empty or zero value for either side with a toast. dismiss hides the soft keyboard when a text
 * view has focus.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.utils.CommonUtil;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 标签尺寸大小设置弹窗
 */
public class PriceLabelSizeDialog extends BaseDialog implements View.OnClickListener {
    private EditText widthEdit;
    private EditText heightEdit;
    /**
     * Shared with the caller: the new sizes are written into this instance, not a copy.
     */
    private CustPriceLabelModel label;

    public PriceLabelSizeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_price_label_size;
    }

    @Override
    protected void initViews() {
        bindCloseButton(R.id.rl_dialog_close);
        bindLabelSize();
    }

    public void setLabel(CustPriceLabelModel label) {
        this.label = label;
    }

    /**
     * 绑定标签尺寸大小
     */
    private void bindLabelSize() {
        findViewById(R.id.tv_save_btn).setOnClickListener(this);
        widthEdit = (EditText) findViewById(R.id.et_width);
        heightEdit = (EditText) findViewById(R.id.et_height);
        // A size of 0 leaves its field blank. A non-zero size is shown and the field is passed to
        // EditTextHelper.clearReceiveMoneyOnFirstInput.
        if (label != null) {
            if (label.getLabelWidth() != 0) {
                widthEdit.setText(String.valueOf(label.getLabelWidth()));
                EditTextHelper.clearReceiveMoneyOnFirstInput(widthEdit);
            }
            if (label.getLabelHeight() != 0) {
                heightEdit.setText(String.valueOf(label.getLabelHeight()));
                EditTextHelper.clearReceiveMoneyOnFirstInput(heightEdit);
            }
        }
        // Opens the keyboard on the width field after a delay, using the main thread handler.
        CommonUtil.showKeyboardDelayed(widthEdit, MainThreadHelper.getHandler());
    }

    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        // EditText is a TextView, so a focused input field has its soft keyboard hidden before the
        // window goes away.
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save_btn) {
            saveLabelSize();
        }
    }

    private void saveLabelSize() {
        String widthStr = widthEdit.getText().toString().trim();
        String heightStr = heightEdit.getText().toString().trim();
        if (TextUtils.isEmpty(widthStr)) {
            ToastCommom.ToastShow("标签宽度不能为空");
            return;
        }
        if (TextUtils.isEmpty(heightStr)) {
            ToastCommom.ToastShow("标签高度不能为空");
            return;
        }

        // Zero is checked after conversion, so any input that converts to 0 is refused, not only
        // empty text.
        int width = SafeUtil.toInt(widthStr);
        int height = SafeUtil.toInt(heightStr);
        if (width == 0) {
            ToastCommom.ToastShow("标签宽度不能为0");
            return;
        }
        if (height == 0) {
            ToastCommom.ToastShow("标签高度不能为0");
            return;
        }
        // label must be non-null here. It is updated in place and handed back before the dialog
        // closes.
        label.setLabelWidth(width);
        label.setLabelHeight(height);
        resultCallback.onResult(label);
        dismiss();
    }
}
