/*
 * Shows one row per extra order field, with the key followed by a full-width colon and then the
 * value.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.commodity.OrderOtherFieldModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class OrderOtherFieldListAdapter extends CommonAdapter<OrderOtherFieldModel> {

    /**
     * Java runs field initializers after the superclass constructor, so this reads mContext as
     * that constructor left it.
     */
    private Resources resources = mContext.getResources();

    public OrderOtherFieldListAdapter(Context context, List<OrderOtherFieldModel> data) {
        super(context, R.layout.adapter_item_order_other_field, data);
    }

    @Override
    protected void convert(ViewHolder viewHolder, OrderOtherFieldModel orderModel, int position) {

        bindField(viewHolder, orderModel, position);
    }

    protected void bindField(ViewHolder viewHolder, OrderOtherFieldModel config, int position) {

        // A null item returns early without touching the views, so the recycled row keeps the key
        // and value it last showed.
        if (config == null) return;

        viewHolder.setText(R.id.tvKey, config.getKey() + "：");

        viewHolder.setText(R.id.tvValue, config.getValue());
    }

}
