/*
 * Shows the desk area categories as a single-choice list. The row at selectedPosition gets its
 * selected line and selected state. A click moves the selection, redraws the list and then tells
 * the subclass through onCategoryClick. Rapid repeat clicks are dropped through FastClickUtil.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.DeskCategoryModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class TableCategoryListAdapter extends CommonAdapter<DeskCategoryModel>{

    /**
     * Starts at 0, so the first category appears selected before any click.
     */
    private int selectedPosition = 0;
    private Resources resources = mContext.getResources();
    private FastClickUtil fastClickUtil = FastClickUtil.get();

    public TableCategoryListAdapter(Context context, List<DeskCategoryModel> datas) {
        super(context, R.layout.adapter_cashier_item_desk_category_list, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, DeskCategoryModel item, int position) {
        bindItem(viewHolder, item, position);
    }

    protected void bindItem(ViewHolder holder, final DeskCategoryModel category, final int position) {
        if (category == null) return;

        TextView tvName = (TextView) holder.getView(R.id.tv_desk_category_name);
        RelativeLayout rlItemView = (RelativeLayout) holder.getView(R.id.rl_item_view);

        View vSelectedLine = holder.getView(R.id.v_selected_line);
        // The indicator line and the row's selected state are both derived from the same position
        // comparison, so they always change together.
        vSelectedLine.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        rlItemView.setSelected(selectedPosition == position);

        holder.getView(R.id.rl_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick(300) returns true the click is ignored, and neither the
                // selection nor the callback fires.
                if (fastClickUtil.isFastClick(300)) {
                    return;
                }
                // The selection is stored and the list redrawn before onCategoryClick runs, so the
                // callback can read the new index through getSelectedPosition.
                selectedPosition = position;
                notifyDataSetChanged();
                onCategoryClick(category, position);
            }
        });

        holder.setText(R.id.tv_desk_category_name, category.getAreaName());
    }

    public abstract void onCategoryClick(DeskCategoryModel category, int position);

    /**
     * Stores the index only; call notifyDataSetChanged afterwards for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
