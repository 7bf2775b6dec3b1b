/*
 * Presents three choices as clickable views and reports the chosen one through the callback as an
 * integer code, 0, 1 or 2, or as -1 when the dialog is cancelled. After reporting, the dialog
 * dismisses itself.
 */
package com.dravivia.pos.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class SelectCommodityMagenageTypeDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "SelectCommodityMagenageTypeDialog";

    private int selectedType = -1;
    private OnSelectCallback onSelectCallback;

    public SelectCommodityMagenageTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_commodity_manamger_type;
    }

    @Override
    protected void init() {
        findViewById(R.id.tv_commodity_archives).setOnClickListener(this);
        findViewById(R.id.tv_stock_manager).setOnClickListener(this);
        findViewById(R.id.tv_supplier_manager).setOnClickListener(this);
    }

    /**
     * The cancel listener is installed on each show and replaces any earlier one, so a back press
     * or outside tap reports -1 to the callback.
     */
    @Override
    public void show() {
        super.show();
        selectedType = -1;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.t(TAG).d("onCancel...");
                dispatchResult(-1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A view id without a matching case falls out of the switch and leaves the dialog open.
        switch (view.getId()) {
            case R.id.tv_commodity_archives:{
                dispatchResult(0);
            }break;
            case R.id.tv_stock_manager:{
                dispatchResult(1);
            }break;
            case R.id.tv_supplier_manager:{
                dispatchResult(2);
            }break;
        }
    }

    /**
     * The callback is called first and the dialog is dismissed after it. With no callback set, the
     * choice is dropped but the dialog still closes.
     */
    private void dispatchResult(int code) {
        if (onSelectCallback != null) {
            onSelectCallback.onResult(code);
        }
        dismiss();
    }

    public void setOnSelectCallback(OnSelectCallback callback) {
        onSelectCallback = callback;
    }

    public interface OnSelectCallback {
        void onResult(int type);
    }

}
