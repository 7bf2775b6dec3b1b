/*
 * Shows the current cashier's held orders in a horizontal list and lets the user take one back or
 * delete it. Orders are read from the local database as HangOrderEntity rows, and each row's JSON
 * is parsed into a HangOrderModel. The two lists are kept index-aligned, so a model's position
 * identifies its row. Taking an order deletes its row, posts it on EventBus to the cashier bill
 * and closes the screen.
 */
package com.dravivia.pos.presentation.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.entity.HangOrderEntity;
import com.dravivia.pos.domain.model.model.cashier.HangOrderModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.adapter.cashier.HangOrderRecyclerCoverFlowAdapter;

import de.greenrobot.event.EventBus;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 取单：列出当前收银员的挂单，选中的挂单回到收银清单
 */
public class CashierHangOrderActivity extends BaseCommonActivity<BaseEvent> {

    private static final String TAG = "CashierHangOrderActivity";

    private final List<HangOrderModel> hangOrders = new ArrayList<>();
    private final List<HangOrderEntity> entities = new ArrayList<>();
    private HangOrderRecyclerCoverFlowAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.rl_back_btn).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.rcv_hang_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HangOrderRecyclerCoverFlowAdapter(context, R.layout.adapter_hang_order_item, hangOrders) {
            @Override
            protected void onHangOrderSelected(HangOrderModel orderModel) {
                takeHangOrder(orderModel);
            }

            @Override
            protected void onHangOrderDelete(HangOrderModel orderModel) {
                deleteHangOrder(orderModel);
                // Deleting the last held order leaves nothing to show, so the screen closes.
                if (hangOrders.isEmpty()) {
                    finish();
                }
            }
        };
        recyclerView.setAdapter(adapter);

        loadHangOrders();
    }

    /**
     * 读取当前收银员的挂单，最新的在前
     */
    private void loadHangOrders() {
        // Both lists are cleared together so they stay index-aligned after the reload.
        entities.clear();
        hangOrders.clear();
        // The cashier id is converted to a string because LitePal where clauses take string
        // arguments.
        entities.addAll(DataSupport.where("cashierId = ?", String.valueOf(SessionManager.getInstance().getCashierId()))
                .order("createTime desc").find(HangOrderEntity.class));
        Gson gson = new Gson();
        for (HangOrderEntity entity : entities) {
            // One model is added per entity in the same order, keeping index i of both lists in
            // step.
            hangOrders.add(gson.fromJson(entity.getOrderJson(), HangOrderModel.class));
        }
        Logger.t(TAG).d("挂单数量 ### " + hangOrders.size());
        adapter.notifyDataSetChanged();
    }

    private void deleteHangOrder(HangOrderModel orderModel) {
        // indexOf matches through HangOrderModel.equals; a model that is not found (index -1) is
        // ignored, so a repeated delete does nothing.
        int index = hangOrders.indexOf(orderModel);
        if (index < 0) {
            return;
        }
        // The entity at the same index is removed from the list and deleted from the database
        // before the model is removed, so both lists shrink together.
        entities.remove(index).delete();
        hangOrders.remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * 取单：挂单从本地删除并交给收银清单
     */
    private void takeHangOrder(HangOrderModel orderModel) {
        deleteHangOrder(orderModel);
        // The held order is deleted locally first, then posted on the default EventBus with code
        // 13 and the model, and only then does the screen close.
        EventBus.getDefault().post(new CashierCommodityBillEvent(13, orderModel));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cashier_hang_order;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
