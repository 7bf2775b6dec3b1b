/*
 * Shows a list of tastes for multi-select and returns the chosen ones to the dialog callback.
 * setTastes records earlier choices; when the view is built, loadTastes copies the tastes from
 * TasteCache and TasteSelectHandler marks the earlier choices. Taps toggle each model's own select
 * flag, and confirming collects the flagged models. Confirming with nothing selected shows a toast
 * and keeps the dialog open.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.TasteModel;
import com.dravivia.pos.presentation.view.business.common.TasteCache;
import com.dravivia.pos.presentation.view.business.common.TasteSelectHandler;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TasteDialog extends BaseDialog implements View.OnClickListener{

    private RecyclerView recyclerView;

    private TasteAdapter adapter;

    private List<TasteModel> tastes = new ArrayList<>();

    /**
     * Earlier choices, used only by loadTastes to pre-mark matching entries.
     */
    private List<TasteModel> selectedTastes = new ArrayList<>();

    public TasteDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before the list is loaded in initView; later calls change this list but are
     * not applied to the marks already shown.
     */
    public void setTastes(List<TasteModel> selectedTastes) {
        this.selectedTastes.clear();
        this.selectedTastes.addAll(selectedTastes);
    }

    private void initRecyclerView() {
        bindCloseView(R.id.rl_dialog_close);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);

        adapter = new TasteAdapter(context, tastes);

        LinearLayoutManager manager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (CollectionUtil.isEmpty(tastes)){
                    return;
                }

                // Selection lives on the TasteModel objects themselves, not in a separate set of
                // positions.
                TasteModel model = tastes.get(position);
                if (model == null) {
                    return;
                }
                //选中就取消，反之则选中
                model.setSelect(!model.isSelect());

                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        // Loading runs after the adapter is set, so the notify inside loadTastes redraws the
        // filled list.
        loadTastes();
    }

    private void loadTastes() {
        tastes.clear();
        tastes.addAll(TasteCache.getInstance().getTastes());
        // Marks happen after the copy from the cache, so the shown items start with earlier
        // choices selected.
        TasteSelectHandler.markSelectedTastes(selectedTastes, tastes);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_taste_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // An empty result stops here with a toast, leaving the dialog open so a taste must
                // be chosen.
                List<TasteModel> result = getSelectedTastes();
                if (CollectionUtil.isEmpty(result)) {
                    ToastCommom.ToastShow("请选择口味");
                    return;
                }

                if (callback != null) {
                    callback.onResult(result);
                }

                Logger.d("请选择口味 ### result = " + result);
                dismiss();
                break;
        }
    }

    /**
     * Walks tastes in list order, so results follow display order, not tap order.
     */
    public List<TasteModel> getSelectedTastes() {
        List<TasteModel> result = new ArrayList<>();

        if (CollectionUtil.isEmpty(tastes)) {
            return result;
        }

        for (TasteModel model : tastes) {
            if (model.isSelect()) {
                result.add(model);
            }
        }
        return result;
    }

    public class TasteAdapter extends CommonAdapter<TasteModel> {

        public TasteAdapter(Context context, List<TasteModel> items) {
            super(context, R.layout.adapter_item_cashier_sel_taste, items);
        }

        @Override
        protected void convert(ViewHolder holder, TasteModel item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, TasteModel model, int position){
            if (model == null) {
                return;
            }

            holder.setText(R.id.tv_name, model.getPropertyName());
            // The row's selected look mirrors the model flag that each tap toggles.
            holder.getView(R.id.iv_select).setSelected(model.isSelect());

        }

    }

}
