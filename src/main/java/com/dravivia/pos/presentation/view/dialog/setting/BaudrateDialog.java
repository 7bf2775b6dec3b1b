/*
 * Dialog listing a fixed table of serial baud rates as a single-choice list and reporting the
 * chosen rate through the inherited callback when the dialog is dismissed. init builds the adapter
 * over baudrateList, fills the list from the static table and pre-selects the rate passed to the
 * constructor. Tapping a row moves the selection to it. Closing the dialog reads back whichever
 * row is selected, or shows a toast and reports nothing if none is. selectedBaudrate is separate
 * from the selection and only controls which row shows its description view.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.BaudrateModel;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaudrateDialog extends BaseDialog {

    private List<BaudrateModel> baudrateList = new ArrayList<>();
    private RecyclerView recyclerView;
    private BaudrateModelAdapter adapter;
    /**
     * Rate whose row displays the description view in bindItem. It defaults to 115200, is changed
     * with setSelectedBaudrate, and does not depend on which row is checked.
     */
    private int selectedBaudrate = 115200;
    private static int[] baudrates = new int[]{
            2400,
            4800,
            9600,
            19200,
            38400,
            57600,
            115200,
            230400,
            460800,
            500000
    };

    /**
     * Rate to pre-select. It stays 0 with the one-argument constructor, and markSelected treats 0
     * as no preselection.
     */
    private int initBaudrate;

    public BaudrateDialog(Context context) {
        super(context);
    }

    public BaudrateDialog(Context context, int baudrate) {
        super(context);

        this.initBaudrate = baudrate;
    }

    private void setupView() {
        bindDismissView(R.id.rl_dialog_close);

        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        adapter = new BaudrateModelAdapter(context, baudrateList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getOwnerContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (CollectionUtil.isEmpty(baudrateList)) {
                    return;
                }

                BaudrateModel model = baudrateList.get(position);
                // cleanSelecte is given the tapped rate and the list before this row is marked.
                // Tapping a row that is already selected is ignored, so a tap never clears the
                // selection.
                if (model != null && !model.isSelect()) {
                    BaudrateModel.cleanSelecte(model.getBaudrate(), baudrateList);

                    model.setSelect(true);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        loadBaudrates();

        // The result is delivered on dismiss rather than on tap, so closing the dialog by any
        // route, including the close view, reports the current selection.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaudrateModel selectedModel = getSelectedModel();
                if (selectedModel == null) {
                    ToastCommom.ToastShow(context, "请选择波特率");
                    return;
                }

                if (callback != null) {
                    callback.onResult(selectedModel.getBaudrate());
                }
            }
        });
    }

    private void loadBaudrates() {
        baudrateList.clear();
        // The list is rebuilt from scratch each time, so the ten static rates appear once each, in
        // ascending order.
        for (int index = 0; index < baudrates.length; index++) {
            baudrateList.add(new BaudrateModel(baudrates[index]));
        }

        // Preselection runs after the list is filled and before notifyDataSetChanged, so the first
        // draw already shows the checkmark.
        markSelected(initBaudrate, baudrateList);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_baudrate_list;
    }

    @Override
    protected void init() {
        setupView();
    }

    /**
     * Returns the first selected row, or null when the list is empty or nothing is selected.
     */
    public BaudrateModel getSelectedModel() {
        if (CollectionUtil.isEmpty(baudrateList)) {
            return null;
        }

        for (BaudrateModel model : baudrateList) {
            if (model.isSelect()) {
                return model;
            }
        }

        return null;
    }

    /**
     * Marks every row whose rate equals selectedBaudrate and unmarks the rest; 0 leaves all flags
     * untouched. For example, 9600 selects only the third row, while a rate absent from the table,
     * such as 1200, clears every row.
     */
    public static void markSelected(int selectedBaudrate, List<BaudrateModel> datas) {
        if (CollectionUtil.isEmpty(datas)) {
            return;
        }

        if (selectedBaudrate == 0) {
            return;
        }

        for (BaudrateModel model : datas) {
            model.setSelect(model.getBaudrate() == selectedBaudrate);
        }
    }

    public void setSelectedBaudrate(int selectedBaudrate) {
        this.selectedBaudrate = selectedBaudrate;
    }

    public class BaudrateModelAdapter extends CommonAdapter<BaudrateModel> {

        public BaudrateModelAdapter(Context context, List<BaudrateModel> datas) {
            super(context, R.layout.adapter_item_serial_printer_baudrate, datas);
        }

        @Override
        protected void convert(ViewHolder holder, BaudrateModel item, int position) {
            bindItem(holder, item, position);
        }


        protected void bindItem(ViewHolder holder, BaudrateModel item, int position) {
            BaudrateModel cfg = (BaudrateModel) item;
            if (cfg == null) {
                return;
            }

            holder.setText(R.id.tv_cfg_name, String.valueOf(cfg.getBaudrate()));
            holder.getView(R.id.iv_select).setSelected(cfg.isSelect());

            if (cfg.getBaudrate() == selectedBaudrate) {
                holder.getView(R.id.tv_cfg_desc).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_cfg_desc).setVisibility(View.GONE);
            }
        }

    }
}
