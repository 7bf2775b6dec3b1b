/*
 * Shows a titled list of BaseSelectObject items in a dialog where each tap flips that item's own
 * select flag, and the confirm button hands control to a subclass hook. initDialog calls
 * setupViews, which looks up the views, builds the adapter over the dialog's dataList and calls
 * onViewsReady last. setData and refreshData may be called before or after setup, but they redraw
 * only once the adapter exists. The selection is stored on the items themselves, so a subclass
 * reads the chosen ones back from the objects it supplied.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用多选列表弹窗
 */

public class CommonMultipleSelectionDialog<T extends BaseSelectObject> extends BaseDialog {

    private RecyclerView recyclerView;
    protected CommonSingleSelectAdapter adapter;

    /**
     * The field is created once and never reassigned, so the adapter built from it and later
     * setData calls work on the same list object.
     */
    private List<T> dataList = new ArrayList<>();

    public CommonMultipleSelectionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_list_multiple_select;
    }

    @Override
    protected void initDialog() {
        bindCloseView(R.id.rl_dialog_close);

        setupViews();
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getTitle());
        // 取消按钮
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 确认按钮
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hook runs before dismiss, so overrides can still read the item flags; cancel
                // skips the hook, but any toggles made in the meantime stay on the items.
                onSureClicked();

                dismiss();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        adapter = new CommonSingleSelectAdapter(context, dataList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The flag is toggled in place: an unselected item becomes selected and a second
                // tap clears it again. A null entry is ignored.
                BaseSelectObject item = dataList.get(position);
                if (item == null) {
                    return;
                }
                item.setSelect(!item.isSelect());
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        onViewsReady();
    }

    /**
     * Replaces the contents in place. Before setup the adapter is null, so the data waits in the
     * list and is shown once setupViews builds the adapter.
     */
    public void setData(List<T> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表显示
     */
    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called at the end of setupViews, after the list and buttons are wired, so overrides can use
     * those views.
     */
    protected void onViewsReady() {

    }

    protected void onSureClicked() {

    }

    protected String getTitle() {
        return "";
    }

    /**
     * Binds each row from adapter_item_single_select, showing the name and mirroring isSelect onto
     * the selected state of iv_select.
     */
    public class CommonSingleSelectAdapter extends CommonAdapter<T> {

        public CommonSingleSelectAdapter(Context context, List<T> dataList) {
            super(context, R.layout.adapter_item_single_select, dataList);
        }

        protected void bindItem(final ViewHolder holder, final T bean, final int position) {
            // A null entry leaves the row's views as they were last bound.
            if (bean == null) {
                return;
            }
            holder.setText(R.id.tv_show_name, bean.getShowName());

            ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
            ivSelect.setSelected(bean.isSelect());
        }

        @Override
        protected void convert(ViewHolder holder, T item, int position) {
            final T bean = item;
            bindItem(holder, bean, position);
        }
    }

}
