/*
 * Shows a list of two label print angles, 0 and 180 degrees, and hands the tapped one to the
 * dialog's resultCallback before closing.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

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

public class LabelPrintDirectionDialog extends BaseDialog {

    public static final int ANGLE_0 = 0;
    public static final int ANGLE_180 = 180;
    public static String degreeSymbol = "°";
    private RecyclerView recyclerView;
    private DataAdapter adapter;

    /**
     * Passed to the adapter and read by position in the click handler, so the tapped row and the
     * returned angle come from the same list.
     */
    private List<Integer> angles = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_label_print_direction_list;
    }


    @Override
    protected void initViews() {
        setupRecycler();
    }

    public LabelPrintDirectionDialog(Context context) {
        super(context);

    }

    private void setupRecycler() {
        setCloseButton(R.id.rl_dialog_close);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        // Cleared before refilling so that running setup again does not duplicate the two angles.
        angles.clear();
        angles.add(ANGLE_0);
        angles.add(ANGLE_180);
        adapter = new DataAdapter(context, angles);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getDialogContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (CollectionUtil.isEmpty(angles)) {
                    return;
                }
                // Position 0 yields 0 and position 1 yields 180, matching the insertion order
                // above.
                int angleType = angles.get(position);
                // With no callback set, a tap only closes the dialog.
                if (resultCallback != null) {
                    resultCallback.onResult(angleType);
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    public class DataAdapter extends CommonAdapter<Integer> {
        public DataAdapter(Context context, List<Integer> dataList) {
            super(context, R.layout.adapter_item_label_print_direction, dataList);
        }

        @Override
        protected void convert(ViewHolder viewHolder, Integer angle, int position) {
            bindItem(viewHolder, angle, position);
        }

        /**
         * Shows the angle with the degree sign appended, so 180 is shown as "180°"; a null item
         * leaves the row's text unchanged.
         */
        protected void bindItem(ViewHolder holder, Integer angle, int position) {
            if (angle == null) {
                return;
            }
            holder.setText(R.id.tv_cfg_name, angle + degreeSymbol);
        }
    }
}
