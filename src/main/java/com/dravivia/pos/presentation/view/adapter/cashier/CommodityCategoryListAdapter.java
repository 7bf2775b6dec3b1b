/*
 * Binds the category column of the cashier screen and tracks which row is selected. The selected
 * row gets a marker line and the selected state, plus an arrow if the category has subcategories.
 * A click stores the new position, redraws every row and then passes the category to
 * onCategorySelected, which each subclass supplies. Row 0 is selected until a click or
 * setSelectedPosition changes it.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommodityCategoryListAdapter extends CommonAdapter<CommodityCategoryModel> {

    private int selectedPosition = 0;
    private Resources mResources;
    /**
     * Shared throttle, used to drop a click that follows another within 300 ms.
     */
    private FastClickUtil fastClickUtil = FastClickUtil.get();


    public CommodityCategoryListAdapter(Context context, List<CommodityCategoryModel> datas) {
        super(context, R.layout.adapter_cashier_item_commodity_category_list, datas);
        mResources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, CommodityCategoryModel item, int position) {
        bindCategory(viewHolder, item, position);
    }

    protected void bindCategory(final ViewHolder viewHolder, final CommodityCategoryModel item, final int position) {
        if (item == null) {
            return;
        }
        final TextView tvCommodityCategoryName = viewHolder.getView(R.id.tv_commodity_category_name);
        final RelativeLayout rlItemView = viewHolder.getView(R.id.rl_item_view);

        viewHolder.getView(R.id.v_selected_line).setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        rlItemView.setSelected(selectedPosition == position);
        // The arrow needs both conditions, so a category with subclasses shows no arrow while it
        // is unselected.
        viewHolder.getView(R.id.iv_arrow).setVisibility((selectedPosition == position && item.isHaveSubclass()) ? View.VISIBLE : View.GONE);

        viewHolder.getView(R.id.rl_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 300 ms is ignored, so one quick double tap does not fire the
                // callback twice.
                if(fastClickUtil.isFastClick(300L)){
                    return;
                }
                // position is the value captured when this row was bound. The full refresh that
                // follows rebinds every listener with current positions.
                selectedPosition = position;
                notifyDataSetChanged();
                onCategorySelected(item, position);
            }
        });


        viewHolder.setText(R.id.tv_commodity_category_name, item.getCategoryName());

        viewHolder.getView(R.id.v_div_line).setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the index and does not redraw, so call notifyDataSetChanged afterwards for the
     * highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Runs after the new selection has been stored and the list refresh has been requested.
     */
    public abstract void onCategorySelected(CommodityCategoryModel item, int position);
}
