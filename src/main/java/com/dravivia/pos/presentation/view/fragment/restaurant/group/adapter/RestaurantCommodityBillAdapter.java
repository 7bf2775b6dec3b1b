/*
 * Adapter for the restaurant bill list, built from three row delegates: table group headers, plain
 * child commodities, and commodities with extra information. The mode setters pass each flag on to
 * the delegates. refreshBill recomputes each table's statistics in group mode, renumbers every
 * item, gives it a new local id and the hasExtra flag that decides which delegate draws it, and
 * then redraws the list. initItemDelegates must be called before any setter, because the setters
 * use the delegate fields it creates. Subclasses get group taps, row taps and selection changes
 * through three abstract callbacks.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.UniqueIdGenerator;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.CommodityGroupSource;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupCollapsedStatus;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupMemberType;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 餐饮商品清单适配器
 */
public abstract class RestaurantCommodityBillAdapter extends MultiItemTypeAdapter {

    /**
     * The delegate for table group header rows; taps on a header go to onCommodityAction.
     */
    private RestaurantGroupDelegate commodityDelegate; // 桌台
    private CommodityBillItemDelegate commodityItemDelegate; // 无附加信息的子商品
    private RestaurantCommodityDelegate childItemDelegate;

    /**
     * The same list given to the superclass, so changes made to it show up once the adapter is
     * notified.
     */
    private List<CashierCommodityModel> commodities;

    private boolean batchMode = false; // 批量模式
    private boolean groupMode = false; // 并台模式

    /**
     * Holds the commodities of collapsed groups, which are not in the local list; refreshBill
     * reads it for collapsed groups in group mode.
     */
    private CommodityGroupSource groupDataSource;

    public RestaurantCommodityBillAdapter(Context context, List<CashierCommodityModel> commodities) {
        super(context, commodities);
        this.commodities = commodities;
    }

    /**
     * Both child delegates send row taps to onCommodityViewClick and selection changes to
     * onSelectionCleared, so subclasses treat both row types the same way.
     */
    public void initItemDelegates() {
        commodityDelegate = new RestaurantGroupDelegate(mContext) {
            @Override public void onGroupClick(int position, CashierCommodityModel group) {
                onCommodityAction(position, group);
            }
        };
        addItemViewDelegate(commodityDelegate);

        commodityItemDelegate = new CommodityBillItemDelegate(mContext) {
            @Override protected void onRowAction(View view, CashierCommodityModel dataBean, int position) {
                onCommodityViewClick(view, dataBean, position);
            }

            @Override public void onRowSelected() {
                onSelectionCleared();
            }
        };
        addItemViewDelegate(commodityItemDelegate);


        childItemDelegate = new RestaurantCommodityDelegate(mContext) {
            @Override protected void onItemClick(View view, CashierCommodityModel dataBean, int position) {
                onCommodityViewClick(view, dataBean, position);
            }

            @Override public void onSelectionChanged() {
                onSelectionCleared();
            }
        };
        addItemViewDelegate(childItemDelegate);
    }

    /**
     * Both child delegates get the same position; each one highlights it only on rows it draws
     * itself.
     */
    public void setSelectedPosition(int selectedPosition) {
        commodityItemDelegate.setSelectedPosition(selectedPosition);
        childItemDelegate.setSelectedPosition(selectedPosition);
    }

    public void setClickable(boolean clickable) {
        commodityItemDelegate.setClickable(clickable);
        // The same flag turns on the plain delegate's highlighting and the other delegate's select
        // mode.
        childItemDelegate.setSelectMode(clickable);
    }

    public void clearSelection() {
        commodityItemDelegate.clearSelection();
        childItemDelegate.clearSelection();
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
        // Batch mode also lets the user select group headers.
        commodityDelegate.setSelectable(batchMode);
        commodityItemDelegate.setBatchMode(batchMode);
        childItemDelegate.setBatchMode(batchMode);
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
        // Group mode shows table statistics on headers and relation icons on both kinds of child
        // row.
        commodityDelegate.setShowTableStatistics(groupMode);
        commodityItemDelegate.setShowRelationTips(groupMode);
        childItemDelegate.setShowRelation(groupMode);
    }

    public void setGroupDataSource(CommodityGroupSource groupDataSource) {
        this.groupDataSource = groupDataSource;
    }

    /**
     * The order matters: statistics first, then indices, ids and hasExtra, then notify. Delegates
     * read hasExtra while they bind, so it must be set before the redraw.
     */
    public void refreshBill() {
        List<CashierCommodityModel> visibleCommodities = getVisibleCommodities();

        if (groupMode) {
            // 找出所有桌台分组
            List<CashierCommodityModel> groups = new ArrayList<>();
            // Group headers are collected first, so each header's statistics are summed over the
            // whole list.
            for (CashierCommodityModel commodity : commodities) {
                if (commodity.getGroupMemberType() == GroupMemberType.GROUP) {
                    groups.add(commodity);
                }
            }

            for (CashierCommodityModel group : groups) {
                // Expanded groups count their children from the local list and match charging
                // items in getVisibleCommodities(). Collapsed groups count from groupDataSource,
                // which must then be set. Only children with updateType 1 are counted. Example:
                // children totalling 20 and 15, one with a charging item of 3, give 2 varieties
                // and 38.
                if (group.getGroupCollapsedStatus() == GroupCollapsedStatus.EXPANDED) {
                    // 展开状态 统计本地商品
                    double varietyCount = 0;
                    double totalFee = 0;
                    for (CashierCommodityModel commodity : commodities) {
                        if (commodity.getGroupMemberType() != GroupMemberType.CHILD) {
                            continue;
                        }
                        if (group.getGroupId() == commodity.getGroupId() && commodity.getUpdateType()
                                                                                     == 1) {
                            // Counts child rows, not quantities, so an item with quantity 3 still
                            // adds 1.
                            varietyCount++;
                            totalFee += CashierCommodityListHelper.getSalesTotal(commodity);
                            List<CashierCommodityModel> chargingCommodities = ChargingCommodityHelper.collectMatchingCharging(commodity, visibleCommodities);
                            for (CashierCommodityModel chargingCommodity : chargingCommodities) {
                                // 累加收费商品金额
                                totalFee += CashierCommodityListHelper.getSalesTotal(chargingCommodity);
                            }
                        }
                    }
                    // Both numbers are formatted into the statistics string resource that the
                    // header delegate shows.
                    group.setRelationGroupTableStatistics(mContext.getString(R.string.cashier_text_table_tips_relation_statistics, FormatUtils.formatCount(varietyCount), FormatUtils.formatAmount(totalFee)));
                } else  {
                    // 收起状态 统计数据源中的商品
                    double varietyCount = 0;
                    double totalFee = 0;
                    // 查询出属于此并台主商品的商品
                    for (CashierCommodityModel commodity : (List<CashierCommodityModel>) groupDataSource.getCommodities()) {
                        if (commodity.getGroupMemberType() != GroupMemberType.CHILD) {
                            continue;
                        }
                        if (group.getGroupId() == commodity.getGroupId() && commodity.getUpdateType()
                                                                                    == 1) {
                            varietyCount++;
                            totalFee += CashierCommodityListHelper.getSalesTotal(commodity);
                            List<CashierCommodityModel> chargingCommodities = ChargingCommodityHelper.collectMatchingCharging(commodity, (List<CashierCommodityModel>) groupDataSource.getCommodities());
                            for (CashierCommodityModel chargingCommodity : chargingCommodities) {
                                // 累加收费商品金额
                                totalFee += CashierCommodityListHelper.getSalesTotal(chargingCommodity);
                            }
                        }
                    }
                    group.setRelationGroupTableStatistics(mContext.getString(R.string.cashier_text_table_tips_relation_statistics, FormatUtils.formatCount(varietyCount), FormatUtils.formatAmount(totalFee)));
                }
            }
        }

        // 设置本地角标 以及 是否有附靠以及收费讯息
        for (int i = 0; i < commodities.size(); i++) {
            CashierCommodityModel model = commodities.get(i);
            // The index follows the list order, and a new local id is taken from the generator on
            // every refresh. hasExtra is true as soon as any of tastes, remark or charging items
            // is present.
            model.setIndexInBill(i);
            model.setLocalId(UniqueIdGenerator.getInstance().nextId());

            if (CollectionUtil.isEmpty(model.getTastes()) && TextUtils.isEmpty(model.getReMark()) && CollectionUtil.isEmpty(model.getChargingRelationItems())) {
                model.setHasExtra(false);
            } else {
                model.setHasExtra(true);
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Supplies the list searched for charging items of expanded groups; this base version returns
     * null.
     */
    protected List<CashierCommodityModel> getVisibleCommodities() {
        return null;
    }

    /**
     * Receives taps on group header rows.
     */
    protected abstract void onCommodityAction(int pos, CashierCommodityModel commodity);

    protected abstract void onCommodityViewClick(View view, CashierCommodityModel commodity, int pos);

    /**
     * Called whenever either child delegate reports a selection change.
     */
    protected abstract void onSelectionCleared();

}
