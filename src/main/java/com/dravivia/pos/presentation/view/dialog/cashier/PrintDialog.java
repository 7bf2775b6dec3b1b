/*
 * Lists the stored printer configurations as a multi-select list and hands the chosen ones to the
 * dialog callback. initView wires the cancel and confirm buttons, then bindViews builds the list
 * and loads configurations from PrinterConfigDao, optionally keeping only those with ticket point
 * type 0. Taps toggle positions in selectedPositions, and the adapter marks a row by checking that
 * list. Confirming maps the stored positions back to configuration objects.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PrintDialog extends BaseDialog implements View.OnClickListener{

    private RecyclerView recyclerView;

    private PrinterCfgAdapter adapter;

    private List<TicketPrinterCfgModel> printerConfigs = new ArrayList<>();

    /**
     * Holds positions into printerConfigs rather than objects, so it is only meaningful while that
     * list keeps its order.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    /**
     * When true, loadPrinterConfigs keeps only configurations whose ticket point type is 0.
     */
    private boolean cashierPrintersOnly = false;

    public PrintDialog(Context context, boolean showCashierPrintersOnly) {
        super(context);
        this.cashierPrintersOnly = showCashierPrintersOnly;
    }

    public PrintDialog(Context context) {
        this(context, false);
    }

    private void bindViews() {
        bindCloseView(R.id.rl_dialog_close);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_printer_cfg);

        adapter = new PrinterCfgAdapter(context, printerConfigs);

        LinearLayoutManager manager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (printerConfigs == null || printerConfigs.size() == 0){
                    return;
                }

                // indexOf is needed because remove with a plain int removes by index; looking up
                // the entry's index removes the position value itself.
                if (isPositionSelected(position)){
                    selectedPositions.remove(selectedPositions.indexOf(position));
                } else {
                    selectedPositions.add(position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        loadPrinterConfigs();
    }

    private void loadPrinterConfigs() {
        List<TicketPrinterCfgModel> ticketPrinterCfgModels = PrinterConfigDao.findAllPrinterConfigs();
        // No configurations: a toast is shown and printerConfigs is left unchanged, so the list
        // stays as it was.
        if (ticketPrinterCfgModels == null || ticketPrinterCfgModels.size() <= 0) {
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_has_no_printer_configuration));
            return;
        }

        printerConfigs.clear();
        if (cashierPrintersOnly) {
            for (TicketPrinterCfgModel ticketPrinterCfgModel : ticketPrinterCfgModels) {
                // Null entries are skipped here only; the unfiltered branch adds all entries,
                // nulls included, and bindItem then skips drawing nulls.
                if (ticketPrinterCfgModel == null) continue;
                if (ticketPrinterCfgModel.getTicketPointType() == 0) {
                    printerConfigs.add(ticketPrinterCfgModel);
                }
            }
        } else {
            printerConfigs.addAll(ticketPrinterCfgModels);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_print;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Confirming does not dismiss; the callback receives the selection and the dialog
                // stays open unless the callback closes it.
                if (callback != null) {
                    callback.onResult(getSelectedConfigs());
                }
                break;
        }
    }

    private boolean isPositionSelected(int position){
        return selectedPositions.contains(position);
    }

    private List<TicketPrinterCfgModel> getSelectedConfigs(){
        List<TicketPrinterCfgModel> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(selectedPositions)){
            return result;
        }

        // Results follow tap order, not list order: tapping rows 2 then 0 yields the config at 2
        // first, then the one at 0.
        for (Integer position : selectedPositions){
            TicketPrinterCfgModel model = printerConfigs.get(position);
            result.add(model);
        }
        return result;
    }

    public class PrinterCfgAdapter extends CommonAdapter<TicketPrinterCfgModel> {

        public PrinterCfgAdapter(Context context, List<TicketPrinterCfgModel> items) {
            super(context, R.layout.adapter_item_single_select, items);
        }

        @Override
        protected void convert(ViewHolder holder, TicketPrinterCfgModel item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, TicketPrinterCfgModel model, int position){
            if (model == null) {
                return;
            }

            holder.setText(R.id.tv_show_name, model.getDevConnFeature().getName());
            // The selected state of the icon comes from selectedPositions, so a full refresh after
            // each tap keeps every row in sync.
            holder.getView(R.id.iv_select).setSelected(isPositionSelected(position));


        }

    }

}
