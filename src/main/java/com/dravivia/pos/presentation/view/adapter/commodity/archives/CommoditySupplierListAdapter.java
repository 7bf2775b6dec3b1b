/*
 * Lists suppliers by name and implements the refresh helper's adapter interface. replaceData swaps
 * in a whole new list and addData appends more items; both redraw every row afterwards.
 */
package com.dravivia.pos.presentation.view.adapter.commodity.archives;

import android.content.Context;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommoditySupplierListAdapter extends CommonAdapter<SupplierModel> implements SmartRefreshHelper.RefreshLoadAdapter {

    public CommoditySupplierListAdapter(Context context, List<SupplierModel> datas) {
        super(context, R.layout.layout_item_archives_supplier_list, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SupplierModel item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, SupplierModel model, int position) {
        holder.setText(R.id.tv_content_supplier_name, model.getSupplierName());
    }

    @Override
    public void replaceData(List mData) {
        // The list is cleared first, so after a replace only the new items show. A null argument
        // would throw at addAll after the list has already been emptied.
        this.mDatas.clear();
        this.mDatas.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List mData) {
        // Appending keeps the existing items. The whole list is redrawn, not only the appended
        // range.
        this.mDatas.addAll(mData);
        notifyDataSetChanged();
    }
}
