/*
 * Binds stock change records to rows of the shared item_stock_list layout. A refresh helper can
 * replace or extend the rows. Each row shows the commodity name with its count before, after and
 * the signed change, plus the order number and creation time.
 */
package com.dravivia.pos.presentation.view.adapter.commodity.stock;

import android.content.Context;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.commodity.ChangeDeatilltemModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存变更记录列表
 */
public class StockChangeListAdapter extends CommonAdapter<ChangeDeatilltemModel> implements SmartRefreshHelper.RefreshLoadAdapter {

    public StockChangeListAdapter(Context context) {
        // The adapter is given its own ArrayList, so replaceData and addData can clear it and
        // append to it in place.
        super(context, R.layout.item_stock_list, new ArrayList<ChangeDeatilltemModel>());
    }

    @Override
    protected void convert(ViewHolder holder, ChangeDeatilltemModel item, int position) {
        holder.setText(R.id.tv_stock_item_title, mContext.getString(R.string.stock_change_row, item.getCommodityName(),
                FormatUtils.formatNumber(item.getBeforeNum()), FormatUtils.formatNumber(item.getAfterNum()),
                (item.getChangeNum() > 0 ? "+" : "") + FormatUtils.formatNumber(item.getChangeNum())));
        holder.setText(R.id.tv_stock_item_info, item.getOrderNumber() + "  " + item.getCreateTime());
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
