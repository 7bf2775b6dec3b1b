/*
 * Binds stock-in and stock-out orders to rows of the same item_stock_list layout used for change
 * records, with refresh helper hooks that replace or extend the rows. The title combines order
 * number, a type label and total price. The second line combines a status label and the creation
 * time.
 */
package com.dravivia.pos.presentation.view.adapter.commodity.stock;

import android.content.Context;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.commodity.InventoryListItemModel;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.dravivia.pos.presentation.view.fragment.stock.StockManageFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 出入库单列表
 */
public class StockOrderListAdapter extends CommonAdapter<InventoryListItemModel> implements SmartRefreshHelper.RefreshLoadAdapter {

    public StockOrderListAdapter(Context context) {
        super(context, R.layout.item_stock_list, new ArrayList<InventoryListItemModel>());
    }

    @Override
    protected void convert(ViewHolder holder, InventoryListItemModel item, int position) {
        holder.setText(R.id.tv_stock_item_title, mContext.getString(R.string.stock_order_row, item.getOrderNumber(),
                StockManageFragment.typeName(mContext, item.getInventoryType(), item.getType()), item.getTotalPrice()));
        holder.setText(R.id.tv_stock_item_info, StockManageFragment.statusName(mContext, item.getStatus()) + "  " + item.getCreateTime());
    }

    @Override
    public void replaceData(List data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
