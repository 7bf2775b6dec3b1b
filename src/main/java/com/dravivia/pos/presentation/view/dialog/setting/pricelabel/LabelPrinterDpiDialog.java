/*
 * Lets the user pick a label printer resolution from two fixed values, 200 and 300, shown as a
 * RecyclerView list. The tapped value is passed as an int to the base dialog's resultCallback, if
 * one is set, and the dialog then closes.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 设备dpi选择
 */


public class LabelPrinterDpiDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private DataAdapter adapter;
    /**
     * The adapter and the click listener share this list, so a clicked position indexes the same
     * list the rows were drawn from.
     */
    private List<Integer> dpiList;

    public static final String DPI_KEY = "DPI";
    public static final int DPI_LOW = 200;
    public static final int DPI_HIGH = 300;

    public LabelPrinterDpiDialog(Context context) {
        super(context);
        dpiList = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_label_print_direction_list;
    }

    private void initDialogViews() {
        bindCloseButton(R.id.rl_dialog_close);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        // Clearing first keeps the list at exactly two entries if initView runs more than once.
        dpiList.clear();
        dpiList.add(DPI_LOW);
        dpiList.add(DPI_HIGH);
        adapter = new DataAdapter(context, dpiList);
        LinearLayoutManager manager = new LinearLayoutManager(getDialogContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // An empty list gives no callback and leaves the dialog open.
                if (CollectionUtil.isEmpty(dpiList)) {
                    return;
                }
                // For example, tapping the second row gives position 1, so 300 is reported.
                int dpi = dpiList.get(position);
                if (resultCallback != null) {
                    resultCallback.onResult(dpi);
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        initDialogViews();
    }

    /**
     * Binds each Integer to one row of the shared list item layout.
     */
    public class DataAdapter extends CommonAdapter<Integer> {

        public DataAdapter(Context context, List<Integer> datas) {
            super(context, R.layout.adapter_item_label_print_direction, datas);
        }

        @Override
        protected void convert(ViewHolder holder, Integer direction, int position) {
            bindItem(holder, direction, position);
        }

        protected void bindItem(ViewHolder holder, Integer direction, int position) {
            // A null entry leaves the row's text as the layout, or a recycled view, last set it.
            if (direction == null) {
                return;
            }

            // The number and the DPI key are joined with no space, so 200 shows as 200DPI.
            holder.setText(R.id.tv_cfg_name, direction + DPI_KEY);
        }
    }
}
