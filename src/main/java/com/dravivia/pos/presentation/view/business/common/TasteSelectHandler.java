/*
 * Shows a commodity's taste options in a five-column grid and tracks which are selected.
 * refreshTastes loads all tastes from TasteCache and marks selections, either from the commodity's
 * id list or from the list returned by the "more" dialog. If there are more than seven tastes, it
 * shows the first seven plus a blank placeholder that opens that dialog. The displayed list holds
 * the same model objects as allTastes, so toggling a cell changes the flag that getSelectedTastes
 * reads.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.TasteModel;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.TasteDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 口味选择
 */
public class TasteSelectHandler {

    private Context context;
    private Resources resources;
    private RecyclerView recyclerView;

    /*包含所有展示到UI上的数据源*/
    private List<TasteModel> allTastes = new ArrayList<>();
    /*只会展示部分到UI上的数据源*/
    private List<TasteModel> displayedTastes = new ArrayList<>();

    private TasteAdataper adapter;

    private CashierCommodityModel mCommodity;

    public TasteSelectHandler(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.resources = context.getResources();
        this.recyclerView = recyclerView;
        // Must run before refreshTastes, which calls notifyDataSetChanged on the adapter created
        // here.
        initRecyclerView();

        // With no selections and no commodity yet, this only loads the tastes and leaves their
        // existing select flags.
        refreshTastes((List<TasteModel>) null);
    }

    public void setCommodity(CashierCommodityModel mCommodity) {
        this.mCommodity = mCommodity;
        // A null commodity leaves the grid as it is; a non-null one re-marks selections from its
        // taste ids.
        if (this.mCommodity != null) {
            refreshTastes((List<TasteModel>) null);
        }
    }

    private void initRecyclerView() {
        adapter = new TasteAdataper(context, displayedTastes);
        // Five columns, so the 8 items shown in the overflow case fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        int horSpacing = (int) resources.getDimension(R.dimen.dp_12);
        int verSpacing = (int) resources.getDimension(R.dimen.dp_16);
        GridLayoutSpaceItemDecoration itemDecoration = new GridLayoutSpaceItemDecoration(5, horSpacing, verSpacing);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickCallback(new TasteAdataper.OnItemClickCallback() {
            @Override
            public void onItemClick(TasteModel taste, int position) {
                // The adapter has already flipped the selection before calling this, so returning
                // here does not undo the toggle.
                if (fastClickUtil.isFastClick(300)) {
                    return;
                }
            }

            @Override
            public void onMoreClick(TasteModel taste) {
                TasteDialog dialog = new TasteDialog(context);
                // The dialog starts from the current selection, including tastes beyond the first
                // seven.
                dialog.setTastes(getSelectedTastes());
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        if (result == null) {
                            return;
                        }

                        // Only a List result is applied; the cast is unchecked, and any exception
                        // while refreshing is printed rather than thrown.
                        if (result instanceof List<?>) {
                            try {
                                refreshTastes((List<TasteModel>) result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this is set before initRecyclerView
     * registers the callback that uses it.
     */
    private FastClickUtil fastClickUtil = FastClickUtil.get();

    /**
     * 1. 先从缓存中获取所有口味，拼装成全部业务需要的集合
     * 2. 对已经选择的口味进行选中
     */
    private void refreshTastes(List<TasteModel> selections) {
        // 1. 获取所有口味集合
        List<TasteModel> all = TasteCache.getInstance().getTastes();

        // 2. 当前已经选择的口味
        if (CollectionUtil.isEmpty(selections)) {
            if (mCommodity != null) {
                Logger.d("从商品属性中设置已选择的口味 ### mCommodity.getTastes() = " + mCommodity.getTastes());
                markSelectedByIds(mCommodity.getTastes(), all);
            }
        } else {
            Logger.d("从更多种选择的口味 ### sels = " + selections);
            markSelectedTastes(selections, all);
        }

        // 判断是否有‘更多’的情况
        List<TasteModel> temp = new ArrayList<>();
        // Example: with 10 tastes, the grid shows tastes 0–6 and a blank model at position 7. With
        // 7 or fewer, temp stays empty and every taste is shown without a "more" cell.
        if (CollectionUtil.isNotEmpty(all) && all.size() > 7) {
            for (int i = 0; i < 7; i++) {
                temp.add(all.get(i));
            }
            // 增加多余的一个空对象，并在其点击事件进行特殊处理，即点击此对象时弹出更多口味框进行选择...
            temp.add(new TasteModel());
        }

        displayedTastes.clear();
        allTastes.clear();

        List<TasteModel> next = CollectionUtil.isEmpty(temp) ? all : temp;
        displayedTastes.addAll(next);
        allTastes.addAll(all);

        adapter.notifyDataSetChanged();
    }

    /**
     * 获取已经选择的口味
     */
    public List<TasteModel> getSelectedTastes() {
        // A taste counts as selected only through its isSelect flag; the order follows allTastes.
        List<TasteModel> result = new ArrayList<>();
        for (TasteModel tasteModel: allTastes) {
            if (tasteModel.isSelect()) {
                result.add(tasteModel);
            }
        }
        Logger.d("已选择的口味结果 ### result = " + result);
        return result;
    }

    /**
     * 获取已经选择的口味id
     */
    public List<Long> getSelectedTasteIds() {
        List<Long> result = new ArrayList<>();
        List<TasteModel> tastes = getSelectedTastes();
        // With no selections, the list returned is empty, not null.
        if (CollectionUtil.isEmpty(tastes)) {
            return result;
        }

        for (TasteModel tasteModel: tastes) {
            result.add((long) tasteModel.getId());
        }
        return result;
    }

    /**
     * Matches by id against the given models. Matches are set to selected and all others to
     * unselected, but if either list is empty it returns without touching any flag.
     */
    public static void markSelectedTastes(List<TasteModel> tasteIds, List<TasteModel> models) {
        Logger.d("设置已经选中的口味 tasteIds = " + tasteIds);
        Logger.d("设置已经选中的口味 models = " + models);

        if (CollectionUtil.isEmpty(models)) {
            return;
        }
        if (CollectionUtil.isEmpty(tasteIds)) {
            return;
        }

        for (TasteModel tasteModel: models) {
            // 判断此集合是否包含id
            boolean isContains = containsTaste(tasteModel.getId(), tasteIds);
            tasteModel.setSelect(isContains);
        }

    }

    /**
     * Same as markSelectedTastes but takes plain Long ids, such as those stored on the commodity.
     */
    public static void markSelectedByIds(List<Long> tasteIds, List<TasteModel> models) {
        Logger.d("设置已经选中的口味 tasteIds = " + tasteIds);
        Logger.d("设置已经选中的口味 models = " + models);

        if (CollectionUtil.isEmpty(models)) {
            return;
        }
        if (CollectionUtil.isEmpty(tasteIds)) {
            return;
        }

        for (TasteModel tasteModel: models) {
            // 判断此集合是否包含id
            boolean isContains = containsTasteId(tasteModel.getId(), tasteIds);
            tasteModel.setSelect(isContains);
        }

    }

    private static boolean containsTaste(long taste, List<TasteModel> all) {
        if (CollectionUtil.isEmpty(all)) {
            return false;
        }
        boolean result = false;
        for (TasteModel tasteModel: all) {
            if (tasteModel.getId() == taste) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean containsTasteId(long taste, List<Long> all) {
        if (CollectionUtil.isEmpty(all)) {
            return false;
        }
        boolean result = false;
        for (Long tasteModel: all) {
            // The Long is unboxed, so this compares values, not references.
            if (tasteModel == taste) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Binds each TasteModel to adapter_item_taste_select. Position 7 with a blank name is rendered
     * as the "more" cell instead of a taste.
     */
    public static class TasteAdataper extends CommonAdapter {
        private OnItemClickCallback itemClickCallback;

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            bindTaste(holder, (TasteModel) item, position);
        }

        public TasteAdataper(Context context, List datas) {
            super(context, R.layout.adapter_item_taste_select, datas);
        }

        protected void bindTaste(ViewHolder holder, final TasteModel model, final int position) {
            if (model == null) {
                return;
            }
            // Because the placeholder is only added when there are more than seven tastes, a real
            // taste never sits at position 7.
            if (isMoreItem(position, model)) {
                // The "more" cell never gets a selected state.
                holder.setText(R.id.tv_waiter, mContext.getString(R.string.cashier_text_more));
            } else {
                holder.setText(R.id.tv_waiter, model.getPropertyName());
                holder.getView(R.id.tv_waiter).setSelected(model.isSelect());
            }
            holder.getView(R.id.tv_waiter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 口味调整 校验权限
                    boolean deny = UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_SELECT_TASTE_mark);
                    if (deny) {
                        UserPermissionManager.showDeniedTip(mContext);
                        return;
                    }
                    // 点击view，更改bean属性，更新ui
                    if (!isMoreItem(position, model)) {
                        // 1. 非更多弹窗，取反更新选择
                        model.setSelect(!model.isSelect());
                        notifyDataSetChanged();

                        if (itemClickCallback != null) {
                            itemClickCallback.onItemClick(model, position);
                        }
                    } else {
                        // 2. 更多则回调，由外部弹出选择口味弹窗
                        if (itemClickCallback != null) {
                            itemClickCallback.onMoreClick(model);
                        }
                    }
                }
            });
        }

        public void setItemClickCallback(OnItemClickCallback itemClickCallback) {
            this.itemClickCallback = itemClickCallback;
        }

        private boolean isMoreItem(int position, TasteModel model) {
            // Both conditions are needed: position alone would misfire on a real taste, and a
            // blank name alone would misfire on an unnamed taste.
            return position == 7
                    && TextUtils.isEmpty(model.getPropertyName());
        }

        public interface OnItemClickCallback {
            void onItemClick(TasteModel item, int position);
            void onMoreClick(TasteModel item);
        }
    }

}
