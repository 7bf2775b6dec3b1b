/*
 * Shows a list of categories, each row with its name, an icon taken from a fixed table by row
 * position, and a background that marks the selected row. selectedPosition starts at -1, so no row
 * is marked at first. Binding and the click listener both read this one field. setSelectedPosition
 * only stores the value, while setSelectedPositionAndNotify and a row click also redraw every row.
 * A click updates the selection, redraws, and then reports the position to the caller's callback.
 */
package com.dravivia.pos.presentation.view.adapter.commodity.archives;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommodityCategoryLeftAdapter extends CommonAdapter<CommodityCategoryModel> {

    /**
     * Icons follow row position, not the category, so reordering the data changes which icon each
     * category gets.
     */
    private static final int[] ICONS = {
            R.drawable.icon_commodity_category_all,
            R.drawable.icon_category_smoke,
            R.drawable.icon_category_fish,
            R.drawable.icon_category_life,
            R.drawable.icon_category_day,
            R.drawable.icon_category_you,
            R.drawable.icon_category_food,
            R.drawable.icon_category_fastfood,
    };

    private int selectedPosition = -1;

    public CommodityCategoryLeftAdapter(Context context, List<CommodityCategoryModel> datas) {
        super(context, R.layout.adapter_commodity_category_main_list, datas);
    }

    /**
     * The new selection only shows up when rows are next bound, because nothing is redrawn here.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(ViewHolder holder, CommodityCategoryModel item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, CommodityCategoryModel model, int position) {

        holder.setText(R.id.tv_category_name_main_left, model.getCategoryName());
        // Positions past the end of the table reuse the third-from-last icon. With 8 icons,
        // positions 8 and 12 both map to index 5.
        holder.setImageResource(R.id.iv_commodity_category_icon,
                ICONS[position >= ICONS.length ? ICONS.length - 3 : position]);

        // 选中行与非选中行背景色差异
        if (position == selectedPosition) {
            // The selected row is transparent and every other row uses the gray divider color, so
            // the two branches must stay paired.
            holder.getConvertView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        } else {
            holder.getConvertView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.pos_div_line_gray_color));
        }
    }

    public void setSelectedPositionAndNotify(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public interface OnItemSelectedCallback {
        void onItemSelectedCallback(int position);
    }

    public void setOnItemSelectedCallback(final OnItemSelectedCallback callback) {
        this.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                if (selectedPosition != position) {
                    selectedPosition = position;
                }

                // Every row is rebound, even on a repeat click of the already selected row.
                notifyDataSetChanged();

                // The callback runs on every click, including repeat clicks. A null callback would
                // throw here on the first click.
                callback.onItemSelectedCallback(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long clicks are not consumed.
                return false;
            }
        });
    }
}
