/*
 * Single-choice waiter list that loads the shop's assistants every time it is shown. The server
 * page is converted into WaiterModel items and copied into one shared list, which the adapter also
 * reads. After each load, the row matching waiterId is marked selected. A row click clears the
 * marks for that id and flips the clicked row's flag, then redraws the list. Confirm closes the
 * dialog and passes the first selected waiter, or null, to resultCallback.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.ShopAssistantModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.WaiterSelectHandler;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务员列表弹窗（单选）
 **/
public class WaiterDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * One list instance is shared with the adapter and is only cleared and refilled in place, so
     * every change must be followed by notifyDataSetChanged.
     */
    private List<WaiterModel> waiters = new ArrayList<>(); //列表中的数据
    /**
     * Stays 0 unless setWaiterId is called. It is used to mark the preselected row after each
     * load.
     */
    private long waiterId;
    private WaiterAdapter adapter;

    public WaiterDialog(Context context) {
        super(context);
    }

    public void setWaiterId(long id) {
        this.waiterId = id;
    }

    private void initList() {
        bindCloseButton(R.id.rl_dialog_close);

        recyclerView = findViewById(R.id.rcv_list);
        // The adapter receives the waiters list itself rather than a copy, so both always see the
        // same items.
        adapter = new WaiterAdapter(context, waiters);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getDialogContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(CollectionUtil.isEmpty(waiters)){
                    return;
                }

                WaiterModel model = waiters.get(position);
                if(model != null){
                    // cleanSelecte runs for the clicked id before that row's flag is flipped.
                    // notifyDataSetChanged then redraws every row.
                    WaiterModel.cleanSelecte(model.getId(), waiters);
                    model.setSelect(!model.isSelect());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The load starts after super.show, so each showing fetches the list again.
        loadWaiters();
    }

    /**
     * 查询服务员列表
     **/
    public void loadWaiters() {
        showLoading();
        ApiServiceManager.getInstance()
                .request(new IRequestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        // The data object is cast unchecked to a page of shop assistants.
                        handleWaiterList((PageModel<ShopAssistantModel>)data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        Logger.d("查询服务员列表失败 message = " + message);
                        // On error, loading is hidden and the message is shown, and the list keeps
                        // its previous contents.
                        hideLoading();
                        ToastCommom.show(context, message);
                    }
                })
                .queryShopAssistants(SessionManager.getInstance().getShopId());
    }

    public void handleWaiterList(PageModel<ShopAssistantModel> data) {
        Logger.d("查询服务员列表成功 ### data = " + data);

        hideLoading();
        // The list is cleared even when data is null, so a null response leaves an empty list.
        waiters.clear();

        if (data != null) {
            List<WaiterModel> list = ShopAssistantModel.convert2WaiterModel(data.getList());

            if (!CollectionUtil.isEmpty(list)) {
                waiters.addAll(list);
            }
        }

        // The preselection is applied again after every reload, based on waiterId.
        WaiterSelectHandler.markSelected(waiterId, waiters);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        initList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // The selection is read before dismiss, and the callback may receive null when no
                // row is selected.
                WaiterModel selectedWaiter = getSelectedWaiter();
                dismiss();
                if (resultCallback != null) {
                    resultCallback.onResult(selectedWaiter);
                }
                break;

            default:
                break;
        }
    }

    public WaiterModel getSelectedWaiter() {
        // Returns the first selected waiter in list order, or null when none is selected.
        if (CollectionUtil.isEmpty(waiters)) {
            return null;
        }

        for (WaiterModel waiter : waiters) {
            if (waiter.isSelect()) {
                return waiter;
            }
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_waiter_list;
    }


    /**
     * Inner adapter that binds each waiter's name and selected state into the row layout it is
     * given.
     */
    public class WaiterAdapter extends CommonAdapter<WaiterModel> {

        public WaiterAdapter(Context context, List<WaiterModel> datas) {
            super(context, R.layout.adapter_item_cashier_printer_cfg, datas);
        }

        @Override
        protected void convert(ViewHolder holder, WaiterModel waiter, int position) {
            bindWaiter(holder, waiter, position);
        }

        protected void bindWaiter(ViewHolder holder, WaiterModel waiter, int position) {
            // A null item returns early, so a recycled row keeps the text and state of whatever
            // item it showed before.
            if (waiter == null) {
                return;
            }

            holder.setText(R.id.tv_cfg_name, waiter.getName());

            View ivSelect = holder.getView(R.id.iv_select);
            // The row's selected state mirrors the waiter's flag, and the view's selected styling
            // shows the check.
            ivSelect.setSelected(waiter.isSelect());
        }
    }
}
