/*
 * Binds each print-type model to a row that shows its name and copy count, with minus and plus
 * buttons that change the model's count in place and redraw the list. convert delegates to
 * bindItem. bindItem attaches fresh click listeners on every bind, so each button acts on the
 * model currently shown in that row.
 */
package com.dravivia.pos.presentation.view.adapter.setting;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.TicketPrintTypeModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 小票类型Adapter
 */
public class TicketPrintTypeAdapter extends CommonAdapter<TicketPrintTypeModel> {

    @Override
    protected void convert(ViewHolder holder, TicketPrintTypeModel item, int position) {
        bindItem(holder, item, position);
    }

    public TicketPrintTypeAdapter(Context context, List<TicketPrintTypeModel> datas) {
        super(context, R.layout.adapter_item_ticket_print_type_item, datas);
    }

    protected void bindItem(ViewHolder holder, final TicketPrintTypeModel model, int position) {
        // A null entry leaves the recycled row with its previous text and listeners.
        if (null == model) {
            return;
        }

        holder.setText(R.id.tv_show_name, model.getName());
        holder.setText(R.id.tv_count, String.valueOf(model.getCount()));

        holder.getView(R.id.iv_count_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reduceCount(model);
            }
        });

        holder.getView(R.id.iv_count_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseCount(model);
            }
        });
    }

    /**
     * 减少小票打印份数
     */
    private void reduceCount(TicketPrintTypeModel model) {
        int count = model.getCount();
        // This button never takes the count below 1: a count of 1 stays 1, and a stored count
        // already below 1 is also left unchanged.
        if (count <= 1) {
            return;
        }

        count = count - 1;
        model.setCount(count);
        notifyDataSetChanged();
    }

    /**
     * 增加小票打印份数
     */
    private void increaseCount(TicketPrintTypeModel model) {
        int count = model.getCount();
        // The upper bound is 9999. At 9999 a tap does nothing, and at 9998 it becomes 9999.
        if (count >= 9999) {
            return;
        }

        count = count + 1;
        model.setCount(count);
        notifyDataSetChanged();
    }
}
