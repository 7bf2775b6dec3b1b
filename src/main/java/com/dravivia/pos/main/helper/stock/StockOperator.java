/*
 * Builds and sends stock in-bound and out-bound requests from the commodity lists held in the
 * CashierCache singleton. checkInBound and checkOutBound copy the cached list and count items
 * whose non-zero supplier id differs from the cache's supplierId. With no such items they submit
 * at once with count 0; otherwise they store the mismatches in the cache and show a MismatchDialog
 * whose confirm submits with count 1. The submit methods return early when the cached list is
 * empty, call onBeforeSubmit, fill an OutBoundParam with shop, user and per-item details, and pass
 * it to the StockPresenter.
 */
package com.dravivia.pos.main.helper.stock;

import android.content.Context;
import android.util.Log;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.param.commodity.OutBoundParam;
import com.dravivia.pos.domain.model.param.commodity.archives.InventoryRecordDetailModelParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.CashierCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.StockPresenter;
import com.dravivia.pos.presentation.view.dialog.setting.MismatchDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class StockOperator {

    String tag = StockOperator.class.getSimpleName();
    private StockPresenter stockPresenter;

    public StockOperator(StockPresenter stockPresenter) {
        this.stockPresenter = stockPresenter;
    }

    /**
     * 提交出库的方法
     */
    public void submitOutBound(int supplyer, int billSource, String applyFormNumber, List<CashierCommodityModel> outBoundList) {
        // Emptiness is judged on the cached outStockList rather than the outBoundList argument;
        // checkOutBound passes a copy of that same list.
        if (CashierCache.getInstance().outStockList.size() <= 0) {
            return;
        }
        // The subclass hook runs only after the emptiness check passes, before the request is
        // built.
        onBeforeSubmit();
        OutBoundParam param = new OutBoundParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setType(billSource);
        param.setSupplierId(CashierCache.getInstance().supplierId);
        // The session user id is narrowed to int before being set.
        param.setUserId(SafeUtil.toInt(Integer.valueOf((int) SessionManager.getInstance().getUserId())));
        param.setUserName(SessionManager.getInstance().getUserName());
        List<InventoryRecordDetailModelParam> inventoryRecordDetailModelParams = new ArrayList<>();
        for (int i = 0; i < outBoundList.size(); i++) {
            CashierCommodityModel cashierCommodityModel = outBoundList.get(i);
            InventoryRecordDetailModelParam inventoryRecordDetailModelParam = new InventoryRecordDetailModelParam();
            inventoryRecordDetailModelParam.setBarcode(cashierCommodityModel.getBarCode());
            inventoryRecordDetailModelParam.setCommodityName(cashierCommodityModel.getCommodityName());
            inventoryRecordDetailModelParam.setId(cashierCommodityModel.getCommodityId());
            inventoryRecordDetailModelParam.setQty(cashierCommodityModel.getCommodityNumber());
            inventoryRecordDetailModelParam.setBuyPrice(cashierCommodityModel.getCommodityBuyingPrice());
            inventoryRecordDetailModelParam.setSellPrice(cashierCommodityModel.getCommoditySalesPrice());
            // Each line's total is a string built from the sales price times the quantity.
            inventoryRecordDetailModelParam.setTotalPrice(calculateTotalPrice(cashierCommodityModel));
            inventoryRecordDetailModelParam.setSpecification(cashierCommodityModel.getCommoditySpecifications());
            inventoryRecordDetailModelParam.setUnit(cashierCommodityModel.getCommodityUnit());
            inventoryRecordDetailModelParams.add(inventoryRecordDetailModelParam);
        }
        param.setInventoryRecordDetailModelParams(inventoryRecordDetailModelParams);
        param.setStatus(2);
        param.setOrderNumber2(applyFormNumber);
        // The header total comes from the cache's outStockTotalPrice, not from adding up the line
        // totals built above.
        param.setTotalPrice(CashierCache.getInstance().outStockTotalPrice);
        // The supplyer argument lands in count: the check methods pass 1 after a confirmed
        // supplier mismatch and 0 otherwise.
        param.setCount(supplyer);
        Log.e(tag, param.toString());

        stockPresenter.OutBound(param);

    }

    /**
     * 展示提交之前的操作
     */
    protected abstract void onBeforeSubmit();

    /**计算出来商品的总价
     * @param cashierCommodityModel
     * 需要计算详情的商品内容
     * @return
     * 返回一个总价
     */
    public String calculateTotalPrice(CashierCommodityModel cashierCommodityModel) {
        //计算出来总价的详情
        BigDecimal aBigDecimal = new BigDecimal(cashierCommodityModel.getCommoditySalesPrice() + "");
        // Passing the sales price through a BigDecimal built from its string form and back gives
        // the same double; the result is, for example, 3.5 × 4 = 14 at two decimal places.
        double unitPrice = aBigDecimal.doubleValue();
        double commodityNumber = cashierCommodityModel.getCommodityNumber();
        return MoneyCalculator.multiplyString(String.valueOf(unitPrice), String.valueOf(commodityNumber), 2);

    }

    /**提交入库的信息
     */
    public void submitInBound(int supplyer, int billSource, String applyFormNumber, List<CashierCommodityModel> inBoundList) {

        // Same flow as submitOutBound, but it reads inStockList and inStockTotalPrice and calls
        // InBound, without logging.
        if (CashierCache.getInstance().inStockList.size() <= 0) {
            //库存列表小于等于0时，表示为未选择商品
            return;
        }
        onBeforeSubmit();
        OutBoundParam param = new OutBoundParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setType(billSource);
        param.setSupplierId(CashierCache.getInstance().supplierId);
        param.setUserId(SafeUtil.toInt(Integer.valueOf((int) SessionManager.getInstance().getUserId())));
        param.setUserName(SessionManager.getInstance().getUserName());
        List<InventoryRecordDetailModelParam> inventoryRecordDetailModelParams = new ArrayList<>();
        for (int i = 0; i < inBoundList.size(); i++) {
            CashierCommodityModel cashierCommodityModel = inBoundList.get(i);
            InventoryRecordDetailModelParam inventoryRecordDetailModelParam = new InventoryRecordDetailModelParam();
            inventoryRecordDetailModelParam.setBarcode(cashierCommodityModel.getBarCode());
            inventoryRecordDetailModelParam.setCommodityName(cashierCommodityModel.getCommodityName());
            inventoryRecordDetailModelParam.setId(cashierCommodityModel.getCommodityId());
            inventoryRecordDetailModelParam.setQty(cashierCommodityModel.getCommodityNumber());
            inventoryRecordDetailModelParam.setBuyPrice(cashierCommodityModel.getCommodityBuyingPrice());
            inventoryRecordDetailModelParam.setSellPrice(cashierCommodityModel.getCommoditySalesPrice());
            inventoryRecordDetailModelParam.setTotalPrice(calculateTotalPrice(cashierCommodityModel));
            inventoryRecordDetailModelParam.setSpecification(cashierCommodityModel.getCommoditySpecifications());
            inventoryRecordDetailModelParam.setUnit(cashierCommodityModel.getCommodityUnit());
            inventoryRecordDetailModelParams.add(inventoryRecordDetailModelParam);
        }
        param.setInventoryRecordDetailModelParams(inventoryRecordDetailModelParams);
        param.setStatus(2);
        param.setOrderNumber2(applyFormNumber);
        param.setTotalPrice(CashierCache.getInstance().inStockTotalPrice);
        param.setCount(supplyer);

        stockPresenter.InBound(param);

    }
    /**
     * 通过供应商id对商品列表进行过滤，只返回供应商id不为0且与之不符的商品列表
     * @param sourceList
     * @param supplierId
     * @return
     */
    public List<CashierCommodityModel> filterMismatchedSupplier(List<CashierCommodityModel> sourceList, String supplierId) {

        List<CashierCommodityModel> targetList = new ArrayList<>();
        // The source list must be non-null; an empty one yields an empty result.
        if (sourceList.size() <= 0) {
            //库存列表小于等于0时，表示为未选择商品
            return targetList;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            CashierCommodityModel cashierCommodityModel = sourceList.get(i);
            // A supplier id of 0 is never a mismatch. Ids are compared as strings, so with
            // supplierId "7", items with 0 or 7 are left out and an item with 9 is returned.
            if (String.valueOf(cashierCommodityModel.getSupplierId()).equals("0")) continue;
            if (!String.valueOf(cashierCommodityModel.getSupplierId()).equals(supplierId)) {
                targetList.add(cashierCommodityModel);
            }
        }
        return targetList;
    }

    /**
     * 入库的检查方法
     */
    public void checkInBound(Context context, final int billSource, final String applyFormNumber) {
        // The dialog's confirm submits this snapshot, so later changes to the cached list do not
        // alter its items.
        final List<CashierCommodityModel> list = new ArrayList<CashierCommodityModel>();
        list.addAll(CashierCache.getInstance().inStockList);
        int count = filterMismatchedSupplier(list, CashierCache.getInstance().supplierId).size();
        if (count > 0) {
            // The mismatched items are stored in the cache before the dialog shows, so other code
            // can read them while it is open.
            CashierCache.getInstance().setMismatchedInStockList(filterMismatchedSupplier(list, CashierCache.getInstance().supplierId));
            final MismatchDialog dialog = new MismatchDialog(context) {
                @Override
                public void onConfirm() {
                    submitInBound(1, billSource, applyFormNumber, list);
                }
            };
            dialog.show();
            // The message puts the mismatch count between two string resources.
            dialog.setContent(
                    context.getString(R.string.txt_tv_in_stock_goods_01) +
                    count +
                    context.getString(R.string.txt_tv_out_stock_goods_02),
                    context.getString(R.string.txt_tv_out_stock_goods_03));
            dialog.setDialogTitle(context.getString(R.string.txt_tv_supplier_is_not_match));
        } else {
            // With no mismatches, submission goes ahead without a dialog, passing 0.
            submitInBound(0, billSource, applyFormNumber, list);
        }
    }

    /**出库的检查方法
     */
    public void checkOutBound(Context context, final int billSource, final String applyFormNumber) {
        final List<CashierCommodityModel> list = new ArrayList<CashierCommodityModel>();
        list.addAll(CashierCache.getInstance().outStockList);
        int count = filterMismatchedSupplier(list, CashierCache.getInstance().supplierId).size();
        if (count > 0) {
            // Same steps as checkInBound, using outStockList and the out-bound string for the
            // message.
            CashierCache.getInstance().setMismatchedOutStockList(filterMismatchedSupplier(list, CashierCache.getInstance().supplierId));
            final MismatchDialog dialog = new MismatchDialog(context) {
                @Override
                public void onConfirm() {
                    submitOutBound(1, billSource, applyFormNumber, list);
                }
            };
            dialog.show();
            dialog.setContent(context.getString(R.string.txt_tv_out_stock_goods_01) + count +
                    context.getString(R.string.txt_tv_out_stock_goods_02),
                    context.getString(R.string.txt_tv_out_stock_goods_03));
            dialog.setDialogTitle(context.getString(R.string.txt_tv_supplier_is_not_match));
        } else {
            // No mismatched suppliers, so the out-bound request is submitted at once with count 0.
            submitOutBound(0, billSource, applyFormNumber, list);
        }
    }

}
