/*
 * Draws desk area categories as tabs whose background and text color depend on whether their
 * position equals selectedPosition. Clicking a tab, unless FastClickUtil reports it as too fast,
 * selects it, redraws the list and calls onCategoryClick.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ruffian.library.widget.RTextView;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.DeskCategoryModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class TableCategoryListV2Adapter extends CommonAdapter<DeskCategoryModel>{

    private int selectedPosition = 0;
    private FastClickUtil fastClickUtil = FastClickUtil.get();

    public TableCategoryListV2Adapter(Context context, List<DeskCategoryModel> datas) {
        super(context, R.layout.adapter_cashier_item_desk_category_list_v2, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, DeskCategoryModel item, int position) {
        bindItem(viewHolder, item, position);
    }

    protected void bindItem(ViewHolder holder, final DeskCategoryModel category, final int position) {
        if (category == null) return;

        RTextView rTvName = (RTextView) holder.getView(R.id.tv_desk_category_name);
        rTvName.setText(category.getAreaName());
        // Selected and unselected tabs each use a fixed background color and a fixed text color,
        // chosen by comparing position with selectedPosition.
        rTvName.getHelper().setBackgroundColorNormal(Color.parseColor(selectedPosition == position ? "#3477FF" : "#EFEFEF"));
        rTvName.setTextColor(Color.parseColor(selectedPosition == position ? "#FFFFFF" : "#333333"));

        // The listener sits on the name view itself, so only taps on that view select the tab.
        holder.getView(R.id.tv_desk_category_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil.isFastClick(300)) {
                    return;
                }
                // The selection is updated and the list redrawn before the subclass callback runs.
                selectedPosition = position;
                notifyDataSetChanged();
                onCategoryClick(category, position);
            }
        });
    }

    public abstract void onCategoryClick(DeskCategoryModel category, int position);

    /**
     * Stores the index only; the tabs change on the next redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
