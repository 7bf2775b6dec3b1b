/*
 * Runs the price-label print flow for one of three selection modes: print every commodity, print
 * the selected categories, or print the selected commodities. printSelected reads the mode and the
 * selection from the PriceLabelSelectView given through setSelector, shows a confirm dialog, and
 * only on confirm starts a background thread that runs a LabelPrintBatchHandler. That batch
 * handler gets the current PrintProcessor. It reports start and end through the showHint and
 * onPrintFinished hooks, which subclasses override. setSelector must be called before
 * printSelected, and setHandler before a print begins.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.content.res.Resources;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.view.business.supplier.SupplierHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler.LabelPrintBatchHandler;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler.PrintProcessor;

import java.util.List;

/**
 * @description 价格标签, 打印流程逻辑处理
 */

public class LabelPrintController {

    /**
     * Used for string resources, toasts and dialog building, and passed to every
     * LabelPrintBatchHandler created here.
     */
    private Context context;

    private Resources resources;

    //处理打印流程
    private PrintProcessor handler;

    /**
     * Supplies the selection mode and the selected items, and is read directly with no null check,
     * so it must be set before printSelected is called.
     */
    private PriceLabelSelectView selector;

    public LabelPrintController(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // Supplier data is requested as soon as the controller is created, before any print is
        // started.
        this.loadSuppliers();
    }

    private void loadSuppliers() {
        SupplierHelper.getInstance().requestSuppliers();
    }

    /**
     * 开始打印 ### 根据不同选择模式展示提示框 ###
     */
    public void printSelected() {
        // Mode values follow the order of the groups passed to setGroups in
        // PriceLabelSelectView.bindViews: 0 is all, 1 is by category, 2 is by commodity. Any other
        // index only shows the same toast as an empty selection.
        switch (selector.getSelectMode()) {
            case 0:
                this.confirmPrintAll();
                break;
            case 1:
                List<CommodityCategoryModel> selCategories = selector.getSelectedCategories();
                // getSelectedCategories returns null when the category dialog was never opened, so
                // both null and empty results go through this check and stop with a toast before
                // any dialog appears.
                if (CollectionUtil.isEmpty(selCategories)) {
                    ToastCommom.ToastShow(context, resources.getString(R.string.setting_label_common_text_20));
                    return;
                }

                confirmPrintCategories(selCategories);
                break;
            case 2:
                List<CashierCommodityModel> selCommodities = selector.getSelectedCommodities();
                if (CollectionUtil.isEmpty(selCommodities)) {
                    ToastCommom.ToastShow(context,resources.getString(R.string.setting_label_common_text_20));
                    return;
                }

                confirmPrintCommodities(selCommodities);
                break;
            default:
                ToastCommom.ToastShow(context, resources.getString(R.string.setting_label_common_text_20));
                break;
        }
    }

    /**
     * 展示打印提示框
     */
    private void confirmPrintAll() {
        // Nothing prints until the user confirms. Printing is started only from the dialog's
        // result callback.
        new CommonConfirmV5Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_common_dialog_title))
                .setContent(resources.getString(R.string.setting_label_common_text_23))
                .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object data) {
                        printAll();
                    }
                }).build(context).show();
    }

    /* 打印全部商品 */
    private void printAll() {
        // The batch print runs off the caller's thread. The handler field is read when run()
        // executes, so a later setHandler call made before the thread runs is the one that is
        // used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The anonymous subclass calls super first in each hook so the base start and end
                // behavior still runs, and then forwards to this controller's hooks.
                LabelPrintBatchHandler batchHandler = new LabelPrintBatchHandler(context, handler) {

                    @Override
                    protected void onPrintStart() {
                        super.onPrintStart();
                        LabelPrintController.this.showHint(LabelPrintController.this.resources.getString(R.string.cashier_text_price_label_print_hint_02));
                    }

                    @Override
                    protected void onPrintEnd() {
                        super.onPrintEnd();

                        LabelPrintController.this.onPrintFinished();
                    }
                };
                // No items are set for this type, unlike the category and commodity flows, which
                // pass their selections through setItems.
                batchHandler.setPrintType(LabelPrintBatchHandler.PrintType.TYPE_ALL_COMMODITY);
                batchHandler.startPrint();
            }
        }).start();
    }

    private void confirmPrintCategories(final List<CommodityCategoryModel> selected) {
        // The dialog text includes the selection size, so choosing 3 categories formats "3" into
        // the hint string.
        final String confirmText = this.context.getString(R.string.cashier_text_price_label_print_hint_05, String.valueOf(selected.size()));
        new CommonConfirmV5Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_common_dialog_title))
                .setContent(confirmText)
                .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object data) {
                        printCategories(selected);
                    }
                }).build(context).show();
    }

    /**
     * 以商品分类批量打印
     */
    private void printCategories(final List<CommodityCategoryModel> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LabelPrintBatchHandler batchHandler = new LabelPrintBatchHandler(context, handler) {
                    @Override
                    protected void onPrintStart() {
                        super.onPrintStart();
                        LabelPrintController.this.showHint(LabelPrintController.this.resources.getString(R.string.cashier_text_price_label_print_hint_02));
                    }

                    @Override
                    protected void onPrintEnd() {
                        super.onPrintEnd();
                        LabelPrintController.this.onPrintFinished();
                    }
                };
                batchHandler.setPrintType(LabelPrintBatchHandler.PrintType.TYPE_SEL_CATEGORY);
                //设置要批量打印的商品分类以及商品
                batchHandler.setItems(selected);
                batchHandler.startPrint();
            }
        }).start();
    }

    private void confirmPrintCommodities(final List<CashierCommodityModel> selected) {
        // For example, 12 selected commodities put "12" into the confirm text.
        final String confirmText = context.getString(R.string.cashier_text_price_label_print_hint_04, String.valueOf(selected.size()));
        new CommonConfirmV5Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_common_dialog_title))
                .setContent(confirmText)
                .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object data) {
                        printCommodities(selected);
                    }
                }).build(context).show();
    }

    /**
     * 以商品批量打印
     */
    private void printCommodities(final List<CashierCommodityModel> selected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LabelPrintBatchHandler batchHandler = new LabelPrintBatchHandler(context, handler) {
                    @Override
                    protected void onPrintStart() {
                        super.onPrintStart();
                        LabelPrintController.this.showHint(LabelPrintController.this.resources.getString(R.string.cashier_text_price_label_print_hint_02));
                    }

                    @Override
                    protected void onPrintEnd() {
                        super.onPrintEnd();
                        LabelPrintController.this.onPrintFinished();
                    }
                };
                batchHandler.setPrintType(LabelPrintBatchHandler.PrintType.TYPE_SEL_COMMODITY);
                //设置要批量打印的商品
                batchHandler.setItems(selected);
                batchHandler.startPrint();
            }
        }).start();
    }

    public PrintProcessor getHandler() {
        return handler;
    }

    /**
     * The processor set here is given to each batch handler built after this call.
     */
    public void setHandler(PrintProcessor handler) {
        this.handler = handler;
    }

    public PriceLabelSelectView getSelector() {
        return selector;
    }

    public void setSelector(PriceLabelSelectView selector) {
        this.selector = selector;
    }

    /**
     * Empty hook that receives the start hint text. The batch handler runs on a worker thread
     * created here, so an override that touches views should not assume the main thread.
     */
    protected void showHint(String hint) {

    }

    /**
     * Empty hook reached after each batch handler's onPrintEnd, under the same threading caveat as
     * showHint.
     */
    protected void onPrintFinished() {

    }

}
