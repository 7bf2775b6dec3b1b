/*
 * Shows a four-column grid of chargeable commodities and lets the user change each one's quantity
 * with add and reduce buttons. The handler owns one list that the adapter also reads, so
 * setCommodities refills that list in place and then notifies the adapter. A click changes the
 * quantity by one, or by the related desk count when the desk info reports related-desk
 * commodities. It marks the item selected when the quantity is non-zero and then runs the
 * times-card check. getSelectedCommodities later collects the selected items and tags each with
 * extra type 2.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.RelationDeskInfo;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChargingSelectHandler {

    private Context context;
    private Resources resources;
    /**
     * Shared by reference with the adapter, so never reassign it; only clear and refill it, or the
     * adapter keeps reading the old list.
     */
    private List<CashierCommodityModel> commodities = new ArrayList<>();
    private RecyclerView recyclerView;
    private CHargingAdataper adapter;

    /**
     * May be null; getRelationDeskCount then returns 0 and quantities move by one.
     */
    private RelationDeskInfo deskInfo;

    /**
     * The grid is built here, so the RecyclerView must be usable when the handler is created, and
     * adapter is non-null from then on.
     */
    public ChargingSelectHandler(Context context, RecyclerView recyclerView, RelationDeskInfo deskInfo) {
        this.context = context;
        this.resources = context.getResources();
        this.recyclerView = recyclerView;
        this.deskInfo = deskInfo;
        initRecyclerView();
    }

    /**
     * Copies the given items into the shared list instead of keeping the caller's list; a null
     * argument makes addAll throw a NullPointerException.
     */
    public void setCommodities(List<CashierCommodityModel> commodities) {
        this.commodities.clear();
        this.commodities.addAll(commodities);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
        adapter = new CHargingAdataper(context, commodities);
        // Four columns, and the decoration below is given the same span count so its spacing
        // matches the layout.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Both spacing values come from dimension resources and are cast down to whole pixels.
        recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(4, (int) resources.getDimension(R.dimen.dp_12), (int) resources.getDimension(R.dimen.dp_16)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void showTimesCardDialog(CashierCommodityModel commodity) {
        // The third argument tells the check whether the commodity has no times card id yet; the
        // callback binds whatever card model comes back.
        TimesCardCommon.checkCanUseTimesCard(context, commodity, commodity.getTimesCardId() == null, timesCardModel -> bindTimesCard(commodity, timesCardModel));
    }

    /**
     * The whole grid is redrawn because bindItem shows a price of 0 for any item that carries a
     * times card id.
     */
    private void bindTimesCard(CashierCommodityModel commodity, TimesCardModel timesCardModel) {
        TimesCardCommon.bindTimesCard(commodity, timesCardModel);
        adapter.refresh();
    }

    /**
     * 获取当前已经选中的计价商品
     */
    public List<CashierCommodityModel> getSelectedCommodities() {
        // Returns null, not an empty list, when there are no commodities at all; with items but
        // none selected it returns an empty list, so callers must handle both cases.
        if (CollectionUtil.isEmpty(commodities)) {
            return null;
        }
        List<CashierCommodityModel> commodityModels = new ArrayList<>();
        for (CashierCommodityModel cashierCommodityModel : commodities) {
            if (cashierCommodityModel.isSelect()) {
                // The selected items are changed in place, so the objects shown in the grid carry
                // extra type 2 from now on as well.
                cashierCommodityModel.setCommodityExtraType(2);
                commodityModels.add(cashierCommodityModel);
            }
        }
        return commodityModels;
    }

    /**
     * 获取同台数
     */
    private int getRelationDeskCount() {
        // Returns 0, meaning a normal step of one, when there is no desk info or it reports no
        // related-desk commodity; otherwise it returns the desk count, e.g. 3, which becomes the
        // step size.
        if (deskInfo == null) {
            return 0;
        }
        boolean isHaveRelationCommodity = deskInfo.isRelationDeskCommodity();
        if (isHaveRelationCommodity) {
            //有同台商品，则需要按同台数增加商品数量
            return deskInfo.getDeskCount();
        } else {
            //没有同台商品，则按平常一样增加商品
            return 0;
        }
    }

    /**
     * Each cell shows the name, price and quantity of one commodity and wires its own reduce and
     * add clicks, reading and writing the outer handler's list and desk info.
     */
    public class CHargingAdataper extends CommonAdapter<CashierCommodityModel> {

        public CHargingAdataper(Context context, List<CashierCommodityModel> datas) {
            super(context, R.layout.adapter_item_charging_select, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CashierCommodityModel model, int position) {
            this.bindItem(holder, model, position);
        }

        protected void bindItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final CashierCommodityModel commodity, final int position) {
            if (commodity == null) {
                return;
            }
            // Every highlight uses the same test, quantity above zero, so a chosen cell changes
            // its look as a whole.
            holder.getView(R.id.ll_number).setSelected(commodity.getCommodityNumber() > 0);
            holder.getView(R.id.tv_selected_number).setSelected(commodity.getCommodityNumber() > 0);
            holder.getView(R.id.tv_good_name).setSelected(commodity.getCommodityNumber() > 0);
            holder.getView(R.id.iv_price_tip).setSelected(commodity.getCommodityNumber() > 0);
            holder.getView(R.id.tv_price).setSelected(commodity.getCommodityNumber() > 0);
            holder.setText(R.id.tv_good_name, commodity.getCommodityName());
            // At quantity 0 the unit sales price is shown; otherwise the total from
            // CashierCommodityListHelper is shown, or 0 when a times card id is set.
            if (commodity.getCommodityNumber() == 0) {
                holder.setText(R.id.tv_price, FormatUtils.formatPrice(commodity.getCommoditySalesPrice()));
            } else {
                holder.setText(R.id.tv_price, FormatUtils.formatPrice(commodity.getTimesCardId() == null ? CashierCommodityListHelper.getSalesTotal(commodity) : 0));
            }
            holder.setText(R.id.tv_selected_number, FormatUtils.formatNumber(commodity.getCommodityNumber()));
            ImageView iv_number_reduce = holder.getView(R.id.iv_number_reduce);
            // The grey icon at quantity 0 signals that there is nothing to take away; the click
            // handler still guards that case itself.
            if (commodity.getCommodityNumber() == 0) {
                iv_number_reduce.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_gray));
            } else {
                iv_number_reduce.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_black));
            }
            holder.getView(R.id.iv_number_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double number = commodity.getCommodityNumber();
                    // A result of 0 selects the normal single step below.
                    int deskCount = getRelationDeskCount();
                    if (deskCount == 0) {
                        //没有同台数，则按平常逻辑处理
                        if (number >= 1) {
                            commodity.setCommodityNumber(number - 1);
                            // Selection follows the quantity, so reducing to 0 deselects the item
                            // and drops it from getSelectedCommodities.
                            commodity.setSelect(commodity.getCommodityNumber() != 0);
                            refresh();
                        }
                    } else {
                        //有同台数，则按同台数处理
                        if (number >= 1 * deskCount) {
                            commodity.setCommodityNumber(number - deskCount);
                            commodity.setSelect(commodity.getCommodityNumber() != 0);
                            refresh();
                        }
                    }
                    // Runs after every click, even when the quantity was left unchanged.
                    showTimesCardDialog(commodity);
                }
            });
            holder.getView(R.id.iv_number_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double number = commodity.getCommodityNumber();
                    int deskCount = getRelationDeskCount();
                    if (deskCount == 0) {
                        //没有同台数，则按平常逻辑处理
                        if (number < 9999) {
                            commodity.setCommodityNumber(number + 1);
                            commodity.setSelect(commodity.getCommodityNumber() != 0);
                            refresh();
                        }
                    } else {
                        //有同台数，则按同台数处理
                        if (number < 9999) {
                            commodity.setCommodityNumber(number + deskCount);
                            commodity.setSelect(commodity.getCommodityNumber() != 0);
                            refresh();
                        }
                    }
                    // Runs after every add click as well, whether or not the quantity changed.
                    showTimesCardDialog(commodity);
                }
            });
        }

        /**
         * Redraws every cell, not only the one that was clicked.
         */
        private void refresh() {
            notifyDataSetChanged();
        }
    }
}
