/*
 * Cashier bill list adapter that shows each commodity with one of two row delegates, chosen per
 * item by its hasExtra flag. initDelegates builds both delegates and forwards their click and
 * selection callbacks to this adapter's abstract methods. It has to run before any selection
 * method, because the delegate fields are null until then. refreshBillItems recomputes the flag
 * and bill index for every item and then redraws the list.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public abstract class RetailCommodityBillAdapter extends MultiItemTypeAdapter {

    /**
     * The same list reference that is handed to the base adapter; refreshBillItems walks and
     * changes its items in place.
     */
    private List<CashierCommodityModel> commodities;

    private ExtraCommodityItemDelegate extraDelegate;
    private PlainCommodityItemDelegate plainDelegate;

    public RetailCommodityBillAdapter(Context context, List<CashierCommodityModel> commodities) {
        super(context, commodities);
        this.commodities = commodities;
    }

    /**
     * Plain is registered before extra. The two tests exclude each other, so any item is bound by
     * exactly one delegate.
     */
    public void initDelegates() {
        plainDelegate = new PlainCommodityItemDelegate(mContext) {
            @Override
            public void onSelectionChanged() {
                RetailCommodityBillAdapter.this.onSelectionChanged();
            }

            @Override
            protected void onItemClicked(View view, CashierCommodityModel item, int position) {
                RetailCommodityBillAdapter.this.onItemClicked(view, item, position);
            }
        };

        addItemViewDelegate(plainDelegate);

        extraDelegate = new ExtraCommodityItemDelegate(mContext) {
            @Override
            public void onSelectionChanged() {
                RetailCommodityBillAdapter.this.onSelectionChanged();
            }

            @Override
            protected void onItemClicked(View view, CashierCommodityModel item, int position) {
                RetailCommodityBillAdapter.this.onItemClicked(view, item, position);
            }
        };

        addItemViewDelegate(extraDelegate);
    }

    /**
     * 设置选择的条目
     */
    public void setSelectedPosition(int selectedPosition) {
        plainDelegate.setSelectedPosition(selectedPosition);
        extraDelegate.setSelectedPosition(selectedPosition);
    }

    public void setSelectable(boolean selectable) {
        plainDelegate.setSelectable(selectable);
        extraDelegate.setSelectable(selectable);
    }

    public void clearSelection() {
        plainDelegate.clearSelection();
        extraDelegate.clearSelection();
    }

    /**
     * hasExtra becomes false only when tastes, remark and charging-relation items are all null or
     * empty. For example, an item given one taste becomes true and moves to the extra layout. Run
     * this after editing items so the flag and index are correct before rows rebuild.
     */
    public void refreshBillItems() {
        for (int i = 0; i < commodities.size(); i++) {
            CashierCommodityModel commodity = commodities.get(i);
            commodity.setIndexInBill(i);
            if (CollectionUtil.isEmpty(commodity.getTastes())
                    && TextUtils.isEmpty(commodity.getReMark())
                    && CollectionUtil.isEmpty(commodity.getChargingRelationItems())) {
                commodity.setHasExtra(false);
            } else {
                commodity.setHasExtra(true);
            }
        }
        notifyDataSetChanged();
    }

    protected abstract void onSelectionChanged();

    protected abstract void onCommodityUpdated(int updatePosition, CashierCommodityModel commodity);

    protected abstract void onItemClicked(View view, CashierCommodityModel item, int position);
}
