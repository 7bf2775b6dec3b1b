/*
 * Lists warning items with their name, barcode and inventory count. It implements the refresh
 * helper's adapter interface: replaceData swaps in a new list and addData appends to the current
 * one, each followed by a full redraw.
 */
package com.dravivia.pos.presentation.view.adapter.commodity.archives;

import android.content.Context;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningModel;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class CommodityWarnningListAdapter extends CommonAdapter<CommodityWarnningModel> implements SmartRefreshHelper.RefreshLoadAdapter{

    public CommodityWarnningListAdapter(Context context, List<CommodityWarnningModel> datas) {
        super(context, R.layout.adapter_warnning_list_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommodityWarnningModel item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, CommodityWarnningModel item, int position) {
        holder.setText(R.id.tv_warnning_commodity_name, item.getName());
        holder.setText(R.id.tv_warnning_commodity_barcode, item.getBarcode());
        // Only the stock count is converted, first through BigDecimal and then SafeUtil.toString.
        // The name and barcode are set exactly as returned.
        holder.setText(R.id.tv_warnning_commodity_stock_number, SafeUtil.toString(new BigDecimal(item.getInventoryNumber())));
    }

    @Override
    public void replaceData(List mData) {
        // The list is cleared before adding, so only the new items remain. A null argument would
        // throw after the clear.
        this.mDatas.clear();
        this.mDatas.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List mData) {
        // New items go after the existing ones, and every row is redrawn.
        this.mDatas.addAll(mData);
        notifyDataSetChanged();
    }
}
