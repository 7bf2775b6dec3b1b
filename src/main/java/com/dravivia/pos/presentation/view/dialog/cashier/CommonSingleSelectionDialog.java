/*
 * Shows a titled list in a dialog where one tap picks exactly one item, reports it through
 * onItemSelected and closes the dialog. Subclasses shape the dialog through hooks: the title, an
 * optional subtitle, an optional bottom button with its text and click action, and callbacks for
 * selection and long press. setupViews, reached from initDialog, reads those hooks once, builds
 * the adapter over dataList and then calls onViewsReady. Data can be set before or after setup,
 * but redraws happen only once the adapter exists.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用单选列表弹窗
 */

public class CommonSingleSelectionDialog<T extends BaseSelectObject> extends BaseDialog {

    private RecyclerView recyclerView;
    protected CommonSingleSelectAdapter adapter;
    private TextView subTitleView;

    private View bottomButtonLayout;
    private TextView bottomButton;

    /**
     * This is the same list object for the dialog's lifetime; setData refills it in place so the
     * adapter keeps rendering the current contents.
     */
    private List<T> dataList = new ArrayList<>();

    public CommonSingleSelectionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_list_single_select;
    }

    @Override
    protected void initDialog() {
        bindCloseView(R.id.rl_dialog_close);

        setupViews();
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        subTitleView = (TextView) findViewById(R.id.tvSubTitle);
        tvTitle.setText(getTitle());
        String subTitle = getSubTitle();
        // When getSubTitle returns an empty value, the view is hidden rather than left as a blank
        // row.
        subTitleView.setVisibility(StringUtil.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        subTitleView.setText(subTitle);

        bottomButtonLayout = findViewById(R.id.rl_bottom_button);
        // The click listener below is wired whether or not the layout is shown; hasBottomButton
        // only controls visibility.
        bottomButtonLayout.setVisibility(hasBottomButton() ? View.VISIBLE : View.GONE);
        bottomButton = (TextView) findViewById(R.id.tv_bottom_button);
        bottomButton.setText(getBottomButtonText());
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBottomButtonClick();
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
                if (dataList.get(position) == null) {
                    return;
                }
                // Clearing every flag first keeps at most one item selected. For example, with
                // item 0 selected, tapping item 2 leaves only item 2 selected. The callback runs
                // after the flag is set and before dismiss.
                clearSelection();
                dataList.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                onItemSelected(dataList.get(position));
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The item is passed as it is, so a null entry reaches the hook. Returning true
                // marks the long press as handled.
                onItemLongClicked(dataList.get(position));
                return true;
            }
        });

        onViewsReady();
    }

    public void setData(List<T> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the flag on every non-null item and returns at once for an empty list. Subclasses can
     * also call it, for example before marking a preselected item and calling refreshData.
     */
    protected void clearSelection() {
        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }
        for (T item : dataList) {
            if (item == null) {
                continue;
            }
            item.setSelect(false);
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

    protected void onItemSelected(T item) {

    }

    protected void onItemLongClicked(T item) {

    }

    protected void onViewsReady() {

    }

    protected String getTitle() {
        return "";
    }

    protected String getSubTitle() {
        return "";
    }

    /**
     * By default the bottom button stays hidden. Subclasses override this together with
     * getBottomButtonText and onBottomButtonClick.
     */
    protected boolean hasBottomButton() {
        return false;
    }

    protected String getBottomButtonText() {
        return "";
    }

    protected void onBottomButtonClick() {

    }

    public class CommonSingleSelectAdapter extends CommonAdapter<T> {

        public CommonSingleSelectAdapter(Context context, List<T> dataList) {
            super(context, R.layout.adapter_item_single_select, dataList);
        }

        /**
         * Fills in the row's name and its extra text, which passes through toSafeString first, and
         * mirrors isSelect onto iv_select. A null entry leaves the row's views as they were last
         * bound.
         */
        protected void bindItem(final ViewHolder holder, final T bean, final int position) {
            if (bean == null) {
                return;
            }
            holder.setText(R.id.tv_show_name, bean.getShowName());
            holder.setText(R.id.tv_show_extra, StringUtil.toSafeString(bean.getExtra()));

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
