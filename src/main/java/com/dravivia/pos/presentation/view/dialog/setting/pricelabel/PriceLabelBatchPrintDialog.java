/*
 * Shows the batch price-label print dialog. On open it binds the option buttons and asks
 * SupplierHelper to load suppliers, and that helper's progress events drive this dialog's progress
 * indicator. Choosing all commodities first asks for confirmation and then runs a
 * LabelPrintBatchHandler in all-commodity mode on a new background thread. Choosing single
 * commodities opens PriceLabelSelCommodityDialog instead. Both paths hand on the PrintProcessor
 * given through setPrintHandler, which is read at click time, so the caller sets it before the
 * user picks an option.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.PriceLabelPrintGood;
import com.dravivia.pos.presentation.view.business.supplier.SupplierHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmDialog;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler.LabelPrintBatchHandler;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler.PrintProcessor;

import java.util.ArrayList;
import java.util.List;

public class PriceLabelBatchPrintDialog extends BaseDialog implements View.OnClickListener {

    private List<PriceLabelPrintGood> selectedGoods = new ArrayList<>();
    /**
     * Print processor supplied by the caller and passed unchanged both to the batch handler and to
     * the commodity selection dialog.
     */
    private PrintProcessor printHandler;

    public PriceLabelBatchPrintDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Views are bound before suppliers are requested, so the click listeners are already in
        // place while the supplier progress is showing.
        bindViews();
        loadSuppliers();
    }

    private void loadSuppliers() {
        SupplierHelper supplierHelper = SupplierHelper.getInstance();
        // Routes SupplierHelper's show and hide progress events to this dialog's own progress
        // indicator for the duration of the supplier request.
        supplierHelper.setProgressListener(new SupplierHelper.IProgress() {
            @Override
            public void onShow() {
                showProgress();
            }

            @Override
            public void onHide() {
                hideProgress();
            }
        });
        supplierHelper.requestSuppliers();
    }

    private void bindViews() {
        setCloseViewId(R.id.rl_dialog_close); //关闭

        findViewById(R.id.bt_select_commodity_all_check_box).setOnClickListener(this); //全部商品
        findViewById(R.id.bt_select_commodity_category_check_box).setOnClickListener(this); //商品分类
        findViewById(R.id.bt_select_commodity_check_box).setOnClickListener(this); //选择商品
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_price_label_commodity_select_main;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Printing everything never starts straight from the click; it only starts from the
            // confirm dialog's callback, after the user confirms.
            case R.id.bt_select_commodity_all_check_box:
                //全部商品
                CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog.Builder()
                        .setTitle(resources.getString(R.string.cashier_text_common_dialog_title))
                        .setContent(resources.getString(R.string.cashier_text_price_label_print_all_commodity_tips))
                        .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                        .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                        .setCallback(new OnResultCallback2<Object>() {
                            @Override
                            public void onResult(Object o) {
                                // The callback only triggers the job; printAllCommodities moves
                                // the actual work onto its own thread.
                                printAllCommodities();
                            }
                        })
                        .build(context);
                commonConfirmDialog.show();
                break;

            case R.id.bt_select_commodity_check_box:
                //选择商品
                PriceLabelSelCommodityDialog sub2 = new PriceLabelSelCommodityDialog(context);
                sub2.show();
                // The selection dialog gets the same print processor, and it gets it after show()
                // has been called.
                sub2.setPrintCallback(printHandler);
                break;

            default:
                break;
        }
    }

    /**
     * 打印所有商品
     */
    private void printAllCommodities() {
        // The batch print runs on a new thread, so paging through commodities and printing does
        // not block the thread the confirm callback ran on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The anonymous subclass hooks the handler's start and end: the base behaviour
                // runs first, then this dialog shows its progress with the print hint at start and
                // hides it at end.
                LabelPrintBatchHandler handler = new LabelPrintBatchHandler(context, printHandler) {
                    @Override
                    protected void onPrintStart() {
                        super.onPrintStart();
                        PriceLabelBatchPrintDialog.this.showProgress(
                                PriceLabelBatchPrintDialog.this.resources.getString(R.string.cashier_text_price_label_print_hint_02));
                    }

                    @Override
                    protected void onPrintEnd() {
                        super.onPrintEnd();
                        PriceLabelBatchPrintDialog.this.hideProgress();
                    }
                };
                // The type is set before startPrint is called, which selects the handler's
                // all-commodity mode for this run.
                handler.setPrintType(LabelPrintBatchHandler.PrintType.TYPE_ALL_COMMODITY);
                handler.startPrint();
            }
        }).start();
    }


    public PrintProcessor getPrintHandler() {
        return printHandler;
    }

    public void setPrintHandler(PrintProcessor printHandler) {
        this.printHandler = printHandler;
    }
}
