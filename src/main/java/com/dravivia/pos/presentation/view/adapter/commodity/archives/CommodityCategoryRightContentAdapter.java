/*
 * Shows each top-level category as a title above a nested five-column grid of its child
 * categories. Each bind gives the nested grid a new layout manager. If the model has children, it
 * also gets a new CategoryContentAdapter over the model's child list. Child clicks are passed to
 * the listener from setOnChildItemClickListener, along with the child model, the parent row
 * position and the child position. The listener field is read at click time, so setting it after
 * binding still takes effect.
 */
package com.dravivia.pos.presentation.view.adapter.commodity.archives;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.view.component.GridSpaceItemDecoration;
import com.dravivia.pos.presentation.view.component.WrapHeightGridLayoutManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommodityCategoryRightContentAdapter extends CommonAdapter<CommodityCategoryModel> {

    private OnItemDataClickListener listener;

    public CommodityCategoryRightContentAdapter(Context context, List<CommodityCategoryModel> datas) {
        super(context, R.layout.adapter_commodity_category_right_content_list, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommodityCategoryModel item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, final CommodityCategoryModel model, final int position) {

        RecyclerView recyclerView = holder.getView(R.id.recy_view_archives_second_category);
        // A new manager is created on every bind, so a recycled row's grid restarts with 5 spans.
        WrapHeightGridLayoutManager manager = new WrapHeightGridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(manager);
        // The decoration is added only once per RecyclerView, so a recycled row keeps a single
        // spacing decoration.
        if (recyclerView.getTag(R.id.recy_view_archives_second_category) == null) {
            // The gap is 10 dp, converted to pixels for the current display.
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(SizeUtils.dp2px(10)));
            recyclerView.setTag(R.id.recy_view_archives_second_category, Boolean.TRUE);
        }

        // With a null child list, the adapter is cleared, so a recycled row shows no children.
        if (null != model.getList()) {
            // A new inner adapter is built on every bind, wrapping this model's own child list.
            final CategoryContentAdapter adapter = new CategoryContentAdapter(mContext, model.getList());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener(){

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int childPosition) {
                    if (listener != null) {
                        // The child is read from the inner adapter's data when the click happens.
                        // The parent position is the one captured when this row was bound.
                        listener.onItemDataClick(adapter.getDatas().get(childPosition), position, childPosition);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            recyclerView.setAdapter(null);
        }

        holder.setText(R.id.tv_archives_commodity_main_title, model.getCategoryName());
    }

    /**
     * Inner grid adapter that shows only each child's category name.
     */
    static class CategoryContentAdapter extends CommonAdapter<CommodityCategoryModel> {
        public CategoryContentAdapter(Context context, List<CommodityCategoryModel> datas) {
            super(context, R.layout.adapter_commodity_category_second_content_list, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CommodityCategoryModel item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, CommodityCategoryModel model, int position) {
            holder.setText(R.id.tv_content_category, model.getCategoryName());
        }
    }

    /**
     * If this is left null, child clicks do nothing, because the click handler checks for null.
     */
    public void setOnChildItemClickListener(OnItemDataClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemDataClickListener {
        /**
         * parentPosition is the outer row index, and childPosition is the index within that row's
         * child list.
         */
        void onItemDataClick(CommodityCategoryModel model, int parentPosition, int childPosition);
    }
}
