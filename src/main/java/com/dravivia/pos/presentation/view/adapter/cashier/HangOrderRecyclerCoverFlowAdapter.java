/*
 * Binds hang orders, one card per order, each showing its creation time and a nested list of the
 * order's charged commodities. buildChargedCommodities picks those commodities out of the order
 * and attaches to each one the normal commodities it relates to. Deleting goes through a confirm
 * dialog before onHangOrderDelete. Tapping the card, tapping a commodity row, or a short tap on
 * the nested list calls onHangOrderSelected, and subclasses supply both callbacks.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.HangOrderModel;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.view.dialog.cashier.ConfirmDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HangOrderRecyclerCoverFlowAdapter extends CommonAdapter<HangOrderModel> {

    public HangOrderRecyclerCoverFlowAdapter(Context context, int layoutId, List<HangOrderModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, HangOrderModel item, int position) {
        bindHangOrder(viewHolder, item, position);
    }


    protected void bindHangOrder(final ViewHolder viewHolder, final HangOrderModel item, int position) {
        if (item == null) {
            return;
        }

        viewHolder.setText(R.id.tv_hang_order_time, DateFormatUtil.formatDateTime(item.getCreateTime()));
        RecyclerView recyclerViewCommodityList = (RecyclerView) viewHolder.getView(R.id.rcv_commodity_list);
        // Each bind gives the nested list a new layout manager and a new HangOrderSubAdapter built
        // from this order, so a recycled card never keeps the previous order's rows.
        recyclerViewCommodityList.setLayoutManager(new LinearLayoutManager(mContext));
        List<CashierCommodityModel> chargedCommodities = buildChargedCommodities(item);
        final HangOrderSubAdapter subAdapter = new HangOrderSubAdapter(mContext, R.layout.adapter_hang_order_commodity_list, chargedCommodities);
        recyclerViewCommodityList.setAdapter(subAdapter);

        viewHolder.getView(R.id.rl_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onHangOrderDelete runs only when the dialog is confirmed.
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext) {
                    @Override
                    public void onConfirm() {
                        onHangOrderDelete(item);
                    }
                };
                confirmDialog.show();
            }
        });

        viewHolder.getView(R.id.item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHangOrderSelected(item);
            }
        });

        // A row click inside the nested list selects the whole order. Long clicks return false and
        // are not consumed.
        subAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                onHangOrderSelected(item);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // a short tap on the commodity list also selects the order
        final HangOrderModel currentOrder = item;
        recyclerViewCommodityList.setOnTouchListener(new View.OnTouchListener() {

            // Touch state kept by this listener between the down and the up event; each bind of
            // the card creates a new listener with its own state.
            float downX;
            float downY;
            long downTime = 0;
            boolean isClick = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        long upTime = System.currentTimeMillis();
                        long deltaTime = upTime - downTime;
                        // A tap counts as a click only if the finger moved less than 50 px on each
                        // axis and was lifted within 500 ms. Example: down at (100, 100) and up at
                        // (130, 140) after 200 ms is a click, but the same movement taking 600 ms
                        // is not.
                        if (Math.abs(upX - downX) < 50 && Math.abs(upY - downY) < 50
                                && deltaTime < 500) {
                            isClick = true;
                        }
                        else {
                            isClick = false;
                        }
                        break;
                }
                // Only ACTION_UP can set the flag, and it is cleared right after firing, so each
                // tap selects the order at most once.
                if(isClick){
                    onHangOrderSelected(currentOrder);
                    isClick = false;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and its rows still get their clicks.
                return false;
            }
        });

    }

    protected abstract void onHangOrderSelected(HangOrderModel orderModel);
    protected abstract void onHangOrderDelete(HangOrderModel orderModel);

    /**
     * Returns a new list holding only the order's charged commodities (extra type 1 with update
     * type 1), in their original order. An order that is null or has no commodities yields an
     * empty list. Normal commodities appear only inside the chargings of charged ones. The
     * commodity objects are the order's own, so setChargings changes them in place.
     */
    public static List<CashierCommodityModel> buildChargedCommodities(HangOrderModel item){
        List<CashierCommodityModel> extractCommodities = new ArrayList<>();
        if(item == null){
            return extractCommodities;
        }
        List<CashierCommodityModel> commodities = item.getCommodites();
        if(CollectionUtil.isEmpty(commodities)){
            return extractCommodities;
        }

        // Candidates for linking: extra type 2 with update type 1. Commodities with any other
        // combination end up in neither list.
        List<CashierCommodityModel> normalCommodities = new ArrayList<>();

        for(CashierCommodityModel commodity : commodities) {
            //change commodity
            if (commodity.getCommodityExtraType() == 1
                    && commodity.getUpdateType() == 1) {
                extractCommodities.add(commodity);
            }
            //normal commodities for find charged commodity relation
            if (commodity.getCommodityExtraType() == 2
                    && commodity.getUpdateType() == 1) {
                normalCommodities.add(commodity);
            }
        }

        //find relation commodity with charged commodity
        for(CashierCommodityModel commodity : extractCommodities){
            if (commodity.getCommodityExtraType() == 1 && commodity.getUpdateType() == 1) {
                List<ChargingRelationItem> chargingRelationItems = commodity.getChargingRelationItems();
                // With no relation items or no candidates, setChargings is not called and the
                // commodity keeps whatever chargings it already had.
                if(!CollectionUtil.isEmpty(chargingRelationItems) && !CollectionUtil.isEmpty(normalCommodities)){
                    List<CashierCommodityModel> relationCommodities = new ArrayList<>();
                    for(ChargingRelationItem chargingRelationItem : chargingRelationItems) {
                        long itemCommodityId = chargingRelationItem.getCommodityId();
                        double itemCommodityNum = chargingRelationItem.getCommodityNumber();
                        Map m = new HashMap<>();
                        for(CashierCommodityModel normalCommodity : normalCommodities){
                            // For each relation item the candidates are scanned in order and at
                            // most one is linked. A result of 1 links the candidate at once. A
                            // result of -1 falls back to comparing the candidate's id and number
                            // with the relation item. Any other result skips the candidate.
                            int result = CashierCommodityModel.matchRelationWithLocalId(normalCommodity, chargingRelationItem);
                            if(result == 1){
                                relationCommodities.add(normalCommodity);
                                break;
                            }else if (result == -1){
                                // The id is converted with SafeUtil.toLong and the numbers must be
                                // exactly equal. Example: a relation item with id 42 and number 2
                                // matches a candidate whose id converts to 42 and whose number is
                                // 2.0, but not one whose number is 2.5.
                                if((SafeUtil.toLong(normalCommodity.getCommodityId()) == itemCommodityId) &&
                                        (normalCommodity.getCommodityNumber() == itemCommodityNum)){
                                    if(!m.containsKey(normalCommodity)) {
                                        m.put(normalCommodity, null);
                                        relationCommodities.add(normalCommodity);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Replaces the chargings with the linked candidates. The same candidate can
                    // appear under several relation items or several charged commodities, since
                    // nothing removes it from the candidate list.
                    commodity.setChargings(relationCommodities);
                }
            }
        }

        return extractCommodities;
    }

}
