/*
 * Shows one goods item's specifications in a five-column grid where a tap leaves at most one spec
 * selected. The handler and its adapter share one list, which setSpecs refills in place. A tap on
 * an unselected spec clears every selection, marks the tapped spec, redraws, and reports it
 * through the registered callback. getSelectedSpec returns the first selected spec, or null.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.commodity.GoodsSpecModel;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SpecSelectHandler {

    private Context context;
    private Resources resources;
    /**
     * Shared by reference with the adapter, where it is mDatas, so only clear and refill it.
     */
    private List<GoodsSpecModel.Spec> specs = new ArrayList<>();
    private RecyclerView recyclerView;
    private SpecAdataper adapter;
    private OnItemClickCallback itemClickCallback;
    /**
     * Checked on each tap with a 300 ms window before any selection change.
     */
    private FastClickUtil fastClickUtil = FastClickUtil.get();

    public SpecSelectHandler(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.resources = context.getResources();
        this.recyclerView = recyclerView;
        initRecyclerView();
    }

    public void setSpecs(List<GoodsSpecModel.Spec> models) {
        this.specs.clear();
        this.specs.addAll(models);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
        adapter = new SpecAdataper(context, specs);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(5, (int) resources.getDimension(R.dimen.dp_12), (int) resources.getDimension(R.dimen.dp_16)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter's copy is the one the clicks read; the adapter exists from the constructor
     * onward, so it is always updated.
     */
    public void setOnItemClickCallback(OnItemClickCallback callback) {
        itemClickCallback = callback;
        if (adapter != null) {
            adapter.setItemClickCallback(callback);
        }
    }

    /**
     * 获取当前已经选中的规格
     */
    public GoodsSpecModel.Spec getSelectedSpec() {
        // Returns the first selected spec, or null when the list is empty or nothing is selected.
        if (CollectionUtil.isEmpty(specs)) {
            return null;
        }
        for (GoodsSpecModel.Spec spec : specs) {
            if (spec.isSelect()) {
                return spec;
            }
        }
        return null;
    }

    public class SpecAdataper extends CommonAdapter<GoodsSpecModel.Spec> {

        private OnItemClickCallback itemClickCallback;

        public SpecAdataper(Context context, List<GoodsSpecModel.Spec> datas) {
            super(context, R.layout.adapter_item_spec_select, datas);
        }

        @Override
        protected void convert(ViewHolder holder, GoodsSpecModel.Spec spec, int position) {
            this.bindItem(holder, spec, position);
        }

        protected void bindItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final GoodsSpecModel.Spec spec, final int position) {
            if (spec == null) {
                return;
            }
            holder.setText(R.id.tv_spec, spec.getValue());
            holder.getView(R.id.tv_spec).setSelected(spec.isSelect());
            holder.getView(R.id.tv_spec).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the spec that is already selected does nothing and fires no
                    // callback, so onSelectChanged reports only real changes.
                    if (fastClickUtil.isFastClick(300L)) {
                        return;
                    }
                    if (spec.isSelect()) {
                        return;
                    }
                    // Clearing first leaves only the tapped spec selected, even if setSpecs
                    // supplied several selected specs.
                    clearSelection();
                    spec.setSelect(true);
                    notifyChanged();
                    if (itemClickCallback != null) {
                        // position is the adapter position captured when this cell was bound.
                        itemClickCallback.onSelectChanged(spec, position);
                    }
                }
            });
        }

        public void setItemClickCallback(OnItemClickCallback callback) {
            itemClickCallback = callback;
        }

        private void clearSelection() {
            // Walks the adapter's own data list, which is the handler's specs list.
            for (GoodsSpecModel.Spec categoryModel : mDatas) {
                categoryModel.setSelect(false);
            }
        }

        private void notifyChanged() {
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickCallback {

        void onSelectChanged(GoodsSpecModel.Spec spec, int position);
    }
}
