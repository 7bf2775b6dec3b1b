/*
 * Drives a four-column RecyclerView grid from which the cashier picks one waiter for a cart
 * commodity, keeping that pick in selectedWaiter. refreshWaiters loads the list from WaiterManager
 * and marks the commodity's salesman as selected. When there are more than seven waiters, it shows
 * the first seven plus a nameless "more" cell that opens WaiterDialog. The inner adapter checks
 * the waiter permission, flips an item's select flag itself and then reports to
 * OnItemClickCallback, which updates selectedWaiter so it agrees with the flags.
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
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.WaiterDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WaiterSelectHandler {

    private Context context;
    private Resources resources;

    private CashierCommodityModel commodity;

    private RecyclerView recyclerView;

    /**
     * The handler's record of the pick, kept separate from the per-item select flags, which it
     * must be kept in line with.
     */
    private WaiterModel selectedWaiter;
    /**
     * Backing list shared with the adapter; refreshWaiters refills it in place so the adapter
     * keeps the same reference.
     */
    private List<WaiterModel> waiters = new ArrayList<>();
    private WaiterAdataper adapter;

    private FastClickUtil fastClick = FastClickUtil.get();

    public WaiterSelectHandler(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.resources = context.getResources();
        this.recyclerView = recyclerView;

        // initAdapter must run first, since refreshWaiters notifies the adapter.
        initAdapter();
        refreshWaiters();
    }

    /**
     * A null commodity changes nothing, leaving the earlier list and selection in place.
     */
    public void setCommodity(CashierCommodityModel commodity) {
        this.commodity = commodity;
        if (commodity != null) {
            refreshWaiters();
        }
    }

    private void initAdapter() {
        adapter = new WaiterAdataper(context, waiters);

        // Four columns, so seven waiters plus the "more" cell fill exactly two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);

        GridLayoutSpaceItemDecoration decoration = new GridLayoutSpaceItemDecoration(
                4,
                (int) resources.getDimension(R.dimen.dp_12),
                (int) resources.getDimension(R.dimen.dp_16));

        recyclerView.addItemDecoration(decoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickCallback(new OnItemClickCallback() {
            @Override
            public void onItemClick(WaiterModel waiter, int position) {
                // Taps within 300 ms are dropped here. The adapter has already toggled the item's
                // visual state before calling this, so it is restored to the tracked selection.
                if (fastClick.isFastClick(300L)) {
                    // A tap inside 300 ms is dropped, and the flags are redrawn from
                    // selectedWaiter to undo the toggle the adapter already made.
                    markSelected(selectedWaiter == null ? null : selectedWaiter.getId(), waiters);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // The adapter has already flipped the flag, so tapping the selected waiter again
                // clears the selection.
                if (waiter.isSelect()) {
                    selectedWaiter = waiter;
                } else {
                    selectedWaiter = null;
                }
            }

            @Override
            public void onMoreClick(WaiterModel item) {
                // The waiter chosen in the dialog becomes the pick. If that waiter is not among
                // the visible cells, markSelected marks none of them while selectedWaiter still
                // holds it.
                selectedWaiter = item;
                markSelected(item.getId(), waiters);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshWaiters() {
        List<WaiterModel> originWaiters = WaiterManager.getInstance().getWaiters();

        if (commodity != null) {
            // The flags are set on the manager's own objects, which are then copied into the
            // visible list.
            markSelected(commodity.getSalesmanId(), originWaiters);

            selectedWaiter = findWaiter(commodity.getSalesmanId(), originWaiters);
        }

        List<WaiterModel> newWaiters = new ArrayList<>();

        // Ten waiters give eight cells: the first seven plus a blank WaiterModel. With seven or
        // fewer, newWaiters stays empty and the full list is shown.
        if (CollectionUtil.isNotEmpty(originWaiters) && originWaiters.size() > 7) {
            for (int i = 0; i < 7; i++) {
                newWaiters.add(originWaiters.get(i));
            }

            WaiterModel moreItem = new WaiterModel();
            newWaiters.add(moreItem);
        }

        waiters.clear();
        waiters.addAll(CollectionUtil.isEmpty(newWaiters) ? originWaiters : newWaiters);
        adapter.notifyDataSetChanged();
    }

    public WaiterModel getSelectedWaiter() {
        return selectedWaiter;
    }

    public static void markSelected(Long waiterId, List<WaiterModel> waiters) {
        if (CollectionUtil.isEmpty(waiters)) return;

        // A null id becomes 0, so only a waiter whose id is 0 would be marked; every other waiter
        // is cleared.
        if (waiterId == null) {
            waiterId = 0L;
        }

        for (WaiterModel item : waiters) {
            item.setSelect(item.getId() == waiterId.longValue());
        }
    }

    public static WaiterModel findWaiter(Long waiterId, List<WaiterModel> waiters) {
        if (CollectionUtil.isEmpty(waiters)) return null;

        // Same null-to-0 rule as markSelected. Returns null on an empty list or when no id
        // matches.
        if (waiterId == null) {
            waiterId = 0L;
        }

        for (WaiterModel item : waiters) {
            if (item.getId() == waiterId.longValue()) {
                return item;
            }
        }

        return null;
    }

    public interface OnItemClickCallback {
        void onItemClick(WaiterModel waiter, int position);

        void onMoreClick(WaiterModel item);
    }

    public class WaiterAdataper extends CommonAdapter<WaiterModel> {
        private OnItemClickCallback itemClickCallback;

        public WaiterAdataper(Context context, List<WaiterModel> datas) {
            super(context, R.layout.adapter_item_waiter_select, datas);
        }

        @Override
        protected void convert(ViewHolder holder, WaiterModel item, int position) {
            bindItem(holder, item, position);
        }

        /**
         * The "more" cell shows a fixed label and gets no selected state. Every cell gets a fresh
         * click listener on each bind.
         */
        protected void bindItem(ViewHolder holder, final WaiterModel item, final int position) {
            if (item == null) return;

            if (isMoreItem(position, item)) {
                holder.setText(R.id.tv_waiter, mContext.getString(R.string.cashier_text_more));
            } else {
                holder.setText(R.id.tv_waiter, item.getName());
                holder.getView(R.id.tv_waiter).setSelected(item.isSelect());
            }

            holder.getView(R.id.tv_waiter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without the waiter permission, a tap only shows a tip and changes nothing.
                    if (UserPermissionManager.getInstance().isForbidden(UserPermission.CASHIER_DESK_USE_WAITER)) {
                        UserPermissionManager.showNoPermissionTip(mContext);
                        return;
                    }

                    if (!isMoreItem(position, item)) {
                        // 点击服务员
                        toggleSelect(mDatas, item);
                        notifyDataSetChanged();

                        if (itemClickCallback != null) {
                            itemClickCallback.onItemClick(item, position);
                        }
                    } else {
                        // 更多服务员
                        if (UserPermissionManager.getInstance().isForbidden(UserPermission.CASHIER_DESK_USE_WAITER)) {
                            UserPermissionManager.showNoPermissionTip(mContext);
                            return;
                        }

                        WaiterDialog dialog = new WaiterDialog(mContext);
                        Logger.d("mCurWaiter = " + selectedWaiter);
                        // The dialog opens with the current pick, or 0 when there is none.
                        dialog.setWaiterId(selectedWaiter == null ? 0L : selectedWaiter.getId());
                        dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                            @Override
                            public void onResult(Object result) {
                                // Only a WaiterModel result is forwarded; any other result leaves
                                // the selection unchanged.
                                if (result != null && result instanceof WaiterModel) {
                                    if (itemClickCallback != null) {
                                        itemClickCallback.onMoreClick((WaiterModel) result);
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }

        public void setItemClickCallback(OnItemClickCallback itemClickCallback) {
            this.itemClickCallback = itemClickCallback;
        }

        /**
         * Matches by object identity, not by id. The tapped item flips its flag and every other
         * item is cleared, so at most one stays selected.
         */
        public void toggleSelect(List<WaiterModel> datas, WaiterModel seletedWaiter) {
            if (datas == null || seletedWaiter == null) return;

            for (WaiterModel item : datas) {
                if (item == seletedWaiter) {
                    item.setSelect(!item.isSelect());
                } else {
                    item.setSelect(false);
                }
            }
        }

        private boolean isMoreItem(int position, WaiterModel item) {
            // A cell counts as "more" only at position 7 and only when its name is empty.
            return position == 7 && TextUtils.isEmpty(item.getName());
        }
    }
}
